/*
 * Lets the user into ShowActivity only while the phone is on a Wi-Fi network whose SSID starts
 * with the wifi_name string. A click reads the SSID through getWifiName. If the SSID does not
 * match, a dialog offers the Wi-Fi settings page; otherwise clickOneTime is set and the view
 * model's tcpInit runs. A collector on isLoaded then opens ShowActivity once and clears the flag.
 * Without location permission, getWifiName asks for it, and onRequestPermissionsResult repeats the
 * SSID check after the user answers.
 */
package com.eltelix.monitor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.eltelix.monitor.databinding.ActivityMainBinding
import com.eltelix.monitor.dialog.TwoButtonDialog
import com.eltelix.monitor.viewmodel.RtspViewModel
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    lateinit var mBinding: ActivityMainBinding
    private lateinit var viewModel: RtspViewModel
    /**
     * Set by a click and cleared after the launch, so an isLoaded emission opens ShowActivity only
     * when the user asked for it.
     */
    var clickOneTime:Boolean=false
    var clazz:Class<ShowActivity> = ShowActivity::class.java
 private val targetSSID = "EXAMPLECAM_5G_F" // 替换为你的WiFi名称
    private val targetPassword = "YOUR_WIFI_PASSWORD" // 替换为你的WiFi密码
       /**
        * Tags the location permission request so that onRequestPermissionsResult can tell which
        * answer is its own.
        */
       private val PERMISSION_REQUEST_CODE = 1001

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        viewModel = RtspViewModel()
        lifecycleScope.launch {
            // Each emission is checked here, and resetting clickOneTime after the launch stops a
            // later true value from opening ShowActivity again without a new click.
            viewModel.isLoaded.collect{ isload->
                Log.e("lhh", "onCreate:$clickOneTime ")
                if(isload&&clickOneTime){
                    startActivity(Intent(this@MainActivity,clazz))
                    clickOneTime=false
                }
            }
        }
        mBinding.sampleText.setOnClickListener {
            val wifiName = getWifiName(this)
            // A null name does not stop the click; only a known SSID without the prefix does.
            // getWifiName returns null while permission is pending or when the network is not
            // Wi-Fi.
            if (wifiName!=null&&!wifiName.startsWith(getString(R.string.wifi_name))){
                showDialog()
                return@setOnClickListener
            }
            clickOneTime=true
            lifecycleScope.launch (Dispatchers.IO){
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    // If the view model already reports loaded, the activity opens at once;
                    // otherwise tcpInit runs, and the collector above opens it when isLoaded turns
                    // true.
                    if (viewModel.isLoaded.value){
                        startActivity(Intent(this@MainActivity,clazz))
                    }else{
                        viewModel.tcpInit()
                    }
                }
            }
        }
    }

    /**
     * Asks WifiUtils to join targetSSID with targetPassword and gives up after 15000 ms. On
     * failure a toast tells the user to connect by hand and the system Wi-Fi settings open;
     * success takes no action.
     */
    private fun connectWithWpa(context: Context) {
        WifiUtils.withContext(context)
            .connectWith(targetSSID, targetPassword) // 连接 WiFi
            .setTimeout(15000) // 设置超时时间
            .onConnectionResult(object : ConnectionSuccessListener {
                override fun success() {

                }

                override fun failed(errorCode: ConnectionErrorCode) {
                    Toast.makeText(context, "设备不支持自动链接wifi，请手动链接", Toast.LENGTH_SHORT).show()
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    startActivity(intent)
                }
            })
            .start()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，可以获取 WiFi 名称
                val wifiName = getWifiName(this)
                println("Current WiFi Name: $wifiName")
                // Like the click handler, only the prefix must match.
                if (wifiName?.startsWith(getString(R.string.wifi_name)) != true){
                    showDialog()
                }
            } else {
                println("Location permission denied. Cannot get WiFi name.")
            }
        }
    }

    /**
     * Only the positive button does anything: it opens the system Wi-Fi list.
     */
    fun showDialog() {
        TwoButtonDialog.Builder(this).setTitle("友情提示")
            .setMessage("需要链接相应Wi-Fi:\"${getString(R.string.wifi_name)}...\",是否打开Wi-Fi选择页面？")
            .setPositiveButton(string = "确定") {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

            }.setNegativeButton(string = "取消") {

            }.build().show()
    }

    /**
     * Returns the active Wi-Fi SSID, or null in three cases. The first is when fine location is
     * not granted: a request is sent, and its answer arrives in onRequestPermissionsResult with
     * code 1001. The other two are when there is no active network or capabilities, and when the
     * active network is not Wi-Fi.
     */
    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    fun getWifiName(context: Context): String? {
        // 检查位置权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // 请求权限（按需添加，此处假设已在Manifest中声明）
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_REQUEST_CODE
            )
            return null
        }

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return null
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return null

        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            val wifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Android usually returns SSIDs wrapped in double quotes, so "Cam_01" comes back as
            // Cam_01 after the trim below.
            val wifiInfo = wifiManager.connectionInfo
            // 使用 Kotlin 的 trim 扩展函数移除引号
            return wifiInfo.ssid.trim('"')
        }

        return null
    }
    /**
     * Builds a request limited to Wi-Fi transport and gives a callback to ConnectivityManager. The
     * callback's onCapabilitiesChanged casts transportInfo to WifiInfo to read its ssid.
     */
    fun getConnectionInfo() {
        val networkRequest = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

        val connectivityManager = getSystemService(ConnectivityManager::class.java)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) TODO("VERSION.SDK_INT < S")

        val networkCallback = object : ConnectivityManager.NetworkCallback (){
            override fun onAvailable(network: Network) {
                // do nothing
            }
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                val wifiInfo = networkCapabilities.transportInfo as WifiInfo
                wifiInfo.ssid
            }
        }

        // The callback is never unregistered
        connectivityManager.run {
            requestNetwork(networkRequest, networkCallback)
            registerNetworkCallback(networkRequest, networkCallback)
        }
    }
}
