/*
 * Shows incoming video on an OpenGL ES 3.0 surface with toggleable grid, frame and image overlays,
 * a battery readout and a separate UDP audio receiver. Click handlers ask ShowVIewModel to advance
 * its counters, and coroutines collect those flows and map each value, taken modulo the number of
 * states, to one visible overlay and a selected or plain button icon. Video setup waits until
 * MyRenderer calls success with an FBODrawer: that drawer's background SurfaceTexture becomes the
 * H264Decoder's output Surface, and an LROUdpVideoTool feeds the decoder. Colour and mirror
 * choices go straight to the renderer, and onDestroy releases both UDP tools and the battery
 * listener.
 */
package com.eltelix.monitor

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.eltelix.monitor.databinding.ActivityShowBinding
import com.eltelix.monitor.opengles.CreateListener
import com.eltelix.monitor.opengles.filter.FBODrawer
import com.eltelix.monitor.opengles.filter.MyRenderer
import com.eltelix.monitor.utils.BatteryUtils
import com.eltelix.monitor.viewmodel.ShowVIewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShowActivity : ComponentActivity() , CreateListener{

    /**
     * UDP port handed to the video tool in success once the GL side has produced its FBODrawer.
     */
    private val ServerVideoRtpPort = 20350

    /**
     * UDP port handed to the audio tool, which is started from onCreate without waiting for the
     * renderer.
     */
    private val ServerAudioRtpPort = 20352

    lateinit var mBinding: ActivityShowBinding

    /**
     * Created with the activity so that the listener can be attached before initRender passes the
     * renderer to the GLSurfaceView.
     */
    val render = MyRenderer()

    /**
     * Obtained through viewModels, so its flows keep their counter values across configuration
     * changes, and the collectors below redraw from the current value.
     */
    val showVIewModel by viewModels<ShowVIewModel>()

    /**
     * Kept in a field only so that onDestroy can release it; it stays null until the IO coroutine
     * has run.
     */
    var lroUdpAudioTool: LROMtrUdpAudioTool? = null

    /**
     * Assigned in success, so it stays null if the renderer never reports success before the
     * activity is destroyed.
     */
    var lroUdpVideoTool: LROUdpVideoTool? = null

    /**
     * Counts taps on item9 without a bound; only its value modulo 5 is used.
     */
    var colorId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityShowBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        //先设置监听， 再初始化OpenGL
        render.setCreateListener(this)
        //设置render
        initRender()
        // 注册电池信息监听器
        BatteryUtils.registerBatteryListener(this) { batteryLevel ->
            runOnUiThread {
                updateBatteryLevel(batteryLevel)
            }
        }

        mBinding.backImg.setOnClickListener {
            finish()
        }

        mBinding.item11.setOnClickListener {
            showVIewModel.changeTimes()
        }

        mBinding.item12.setOnClickListener {
            showVIewModel.isShowAdd()
        }

        mBinding.item13.setOnClickListener {
            showVIewModel.showFrame()
        }

        // With State.CREATED the block starts once and is cancelled only when the lifecycle drops
        // below CREATED at destruction, so collection continues while the activity is stopped in
        // the background.
        lifecycleScope.launch (Dispatchers.Main){
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                showVIewModel.times.collect {
                    // Value 0 hides all three grids and shows the plain icon; 1, 2 and 3 show the
                    // 3x3, 4x4 and 5x5 grid alone, for example 6 % 4 = 2 shows FourTimesFour. A
                    // negative value matches no branch and leaves the views as they were.
                    when (it % 4) {
                        0 -> {
                            mBinding.ThreeTimesThree.visibility = View.GONE
                            mBinding.FourTimesFour.visibility = View.GONE
                            mBinding.FiveTimesFive.visibility = View.GONE
                            mBinding.item11.setImageResource(R.mipmap.item_11)
                        }

                        1 -> {
                            mBinding.ThreeTimesThree.visibility = View.VISIBLE
                            mBinding.FourTimesFour.visibility = View.GONE
                            mBinding.FiveTimesFive.visibility = View.GONE
                            mBinding.item11.setImageResource(R.mipmap.item_11_sel)
                        }

                        2 -> {
                            mBinding.ThreeTimesThree.visibility = View.GONE
                            mBinding.FourTimesFour.visibility = View.VISIBLE
                            mBinding.FiveTimesFive.visibility = View.GONE
                            mBinding.item11.setImageResource(R.mipmap.item_11_sel)
                        }

                        3 -> {
                            mBinding.ThreeTimesThree.visibility = View.GONE
                            mBinding.FourTimesFour.visibility = View.GONE
                            mBinding.FiveTimesFive.visibility = View.VISIBLE
                            mBinding.item11.setImageResource(R.mipmap.item_11_sel)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED){
                showVIewModel.showFrame.collect {
                    // Same cycling scheme over eight states: 0 hides all seven frames and 1 to 7
                    // show only the frame with that number, so a value of 9 gives 9 % 8 = 1 and
                    // shows frameOne.
                    when(it % 8){
                        0 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6)
                        }
                        1 -> {
                            mBinding.frameOne.visibility = View.VISIBLE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                        2 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.VISIBLE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                        3 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.VISIBLE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                        4 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.VISIBLE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                        5 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.VISIBLE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                        6 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.VISIBLE
                            mBinding.frameSeven.visibility = View.GONE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                        7 -> {
                            mBinding.frameOne.visibility = View.GONE
                            mBinding.frameTwo.visibility = View.GONE
                            mBinding.frameThree.visibility = View.GONE
                            mBinding.frameFour.visibility = View.GONE
                            mBinding.frameFive.visibility = View.GONE
                            mBinding.frameSix.visibility = View.GONE
                            mBinding.frameSeven.visibility = View.VISIBLE
                            mBinding.item13.setImageResource(R.mipmap.item_6_sel)
                        }
                    }
                }
            }

        }

        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.CREATED){
                // Each boolean shows or hides addImg and switches the item12 icon to match.
                showVIewModel.showAdd.collect {
                    if(it){
                        mBinding.addImg.visibility = View.VISIBLE
                        mBinding.item12.setImageResource(R.mipmap.item_5_sel)
                    }else{
                        mBinding.addImg.visibility = View.GONE
                        mBinding.item12.setImageResource(R.mipmap.item_5)
                    }
                }
            }
        }

        // Runs on Dispatchers.IO so that socket setup in udpBroadcast stays off the main thread;
        // the tool is stored before udpBroadcast is called so onDestroy can still reach it.
        lifecycleScope.launch (Dispatchers.IO){
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                //启动UDP客户端，接收音频流
                Log.e("lhh", "onCreate:LROMtrUdpAudioTool ", )
                lroUdpAudioTool = LROMtrUdpAudioTool()
                lroUdpAudioTool?.udpBroadcast(ServerAudioRtpPort)
            }
        }

        mBinding.item9.setOnClickListener{
            // Successive taps starting from 0 give colour indexes 1, 2, 3, 4, 0, and so on: the
            // fifth tap makes colorId 5, so the plain icon returns and index 0 is sent to the
            // renderer.
            colorId += 1

            when(colorId % 5){
                0 -> {
                    mBinding.item9.setImageResource(R.mipmap.item_9)
                }
                1 ->{
                    mBinding.item9.setImageResource(R.mipmap.item_9_sel)
                }
                2 ->{
                    mBinding.item9.setImageResource(R.mipmap.item_9_sel)
                }
                3 ->{
                    mBinding.item9.setImageResource(R.mipmap.item_9_sel)
                }
                4 ->{
                    mBinding.item9.setImageResource(R.mipmap.item_9_sel)
                }
            }
            // The renderer always receives the index in 0..4, not the raw tap count.
            render.setColor(colorId % 5)
        }


        mBinding.item16.setOnClickListener {

            // The resulting mirror value comes back through the mirror flow collected below, which
            // updates both the icon and the renderer.
            showVIewModel.changeMirror()
        }

        lifecycleScope.launch(Dispatchers.Main){
            repeatOnLifecycle(Lifecycle.State.CREATED){
                showVIewModel.mirror.collect {
                    try{
                        // Only mode 0 shows the unselected icon; modes 1 to 3 share the selected
                        // icon and differ only in what render.setMirror receives.
                        when (it % 4) {
                            0 -> {
                                mBinding.item16.setImageResource(R.mipmap.item_16)
                            }

                            1 -> {
                                mBinding.item16.setImageResource(R.mipmap.item_16_sel)
                            }

                            2 -> {
                                mBinding.item16.setImageResource(R.mipmap.item_16_sel)
                            }

                            3 -> {
                                mBinding.item16.setImageResource(R.mipmap.item_16_sel)
                            }
                        }

                        render.setMirror(it % 4)
                    }catch (e: NullPointerException){
                        Log.e("lhh", "onCreate: ${e.message}", )
                    }

                }
            }
        }
    }


    /**
     * GLSurfaceView requires setEGLContextClientVersion to be called before setRenderer, and the
     * render mode to be set after it; setRenderer also starts the GL thread that eventually leads
     * MyRenderer to call success.
     */
    private fun initRender() {
        //OpenGLES 3.0
        mBinding.glSurface.setEGLContextClientVersion(3)
        //设置render
        mBinding.glSurface.setRenderer(render)
        //设置连续刷新
        mBinding.glSurface.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
    }

    private fun updateBatteryLevel(level: Int) {
        // Formats the raw level with a percent sign, for example 85 becomes "85%".
        mBinding.tvBatteryValue.text = "${level}%"
    }

    /**
     * MyRenderer calls this through CreateListener once its FBODrawer exists, which may be on the
     * GL thread rather than the main thread. Wrapping bgSurfaceTexture in a Surface makes the
     * decoder's output frames arrive as that texture, which the renderer can then draw. The
     * decoder is initialised before the video tool receives it, so incoming data has somewhere to
     * go.
     */
    override fun success(fboDrawer: FBODrawer) {
        //创建解码器
        val decoder = H264Decoder(Surface(fboDrawer.bgSurfaceTexture))
        //初始化解码器
        decoder.initDecoder()

        // Started from here and not from onCreate because the decoder, and so the video tool,
        // cannot exist until the renderer's texture does.
        lifecycleScope.launch (Dispatchers.IO){
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                //启动UDP客户端，接收视频流
                lroUdpVideoTool = LROUdpVideoTool()
                lroUdpVideoTool?.udpBroadcast(ServerVideoRtpPort, decoder)
            }
        }
    }

    /**
     * Both tools are released with safe calls because either may still be null if its coroutine or
     * the success callback never ran. The battery listener is removed using the same activity
     * instance that registered it, and this cleanup happens before super.onDestroy.
     */
    override fun onDestroy() {
        //释放音频工具
        lroUdpAudioTool?.release()
        //释放视频工具
        lroUdpVideoTool?.release()
        //注销电池信息变化监听器
        BatteryUtils.unRegisterBatteryListener(this)
        super.onDestroy()
    }
}
