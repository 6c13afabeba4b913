/*
 * Gathers the views of the activity_show layout into one object with a final field for each
 * required child: layout rows and frames, image views, text views, a GLSurfaceView and a
 * background view. An inflate method builds the tree, or a caller supplies one, and bind looks up
 * each child by id in a fixed order. It breaks out of its labelled block at the first child it
 * cannot find and throws with that id's resource name. Only when every lookup succeeds does bind
 * call the private constructor, so no instance ever holds a null field. The ConstraintLayout root
 * is exposed twice, through getRoot and through cnMain.
 */
package com.eltelix.monitor.databinding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.monitor.R;

public final class ActivityShowBinding implements ViewBinding {
  /**
   * The ConstraintLayout at the top of the tree; getRoot returns it, and it is the same object as
   * cnMain.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found in bind under the id FiveTimesFive; this id and its two neighbours keep their capital
   * first letter, so field and id share the same spelling.
   */
  @NonNull
  public final LinearLayout FiveTimesFive;

  @NonNull
  public final LinearLayout FourTimesFour;

  @NonNull
  public final LinearLayout ThreeTimesThree;

  /**
   * Filled from the id add_img; like most fields here, the camel-case name is the snake-case id
   * with underscores removed.
   */
  @NonNull
  public final ImageView addImg;

  @NonNull
  public final ImageView backImg;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it can never be missing
   * and is identical to rootView.
   */
  @NonNull
  public final ConstraintLayout cnMain;

  /**
   * The seven frame fields are RelativeLayouts found under frame_one through frame_seven; a
   * missing one makes bind throw before any instance exists.
   */
  @NonNull
  public final RelativeLayout frameFive;

  @NonNull
  public final RelativeLayout frameFour;

  @NonNull
  public final RelativeLayout frameOne;

  @NonNull
  public final RelativeLayout frameSeven;

  @NonNull
  public final RelativeLayout frameSix;

  @NonNull
  public final RelativeLayout frameThree;

  @NonNull
  public final RelativeLayout frameTwo;

  /**
   * Found under gl_surface; bind fails if the layout holds no GLSurfaceView with that id.
   */
  @NonNull
  public final GLSurfaceView glSurface;

  /**
   * The twelve horizontal fields are LinearLayouts found under ids of the form
   * horizontal_five_five, horizontal_four_one and so on.
   */
  @NonNull
  public final LinearLayout horizontalFiveFive;

  @NonNull
  public final LinearLayout horizontalFiveFour;

  @NonNull
  public final LinearLayout horizontalFiveOne;

  @NonNull
  public final LinearLayout horizontalFiveThree;

  @NonNull
  public final LinearLayout horizontalFiveTwo;

  @NonNull
  public final LinearLayout horizontalFourFour;

  @NonNull
  public final LinearLayout horizontalFourOne;

  @NonNull
  public final LinearLayout horizontalFourThree;

  @NonNull
  public final LinearLayout horizontalFourTwo;

  @NonNull
  public final LinearLayout horizontalThreeOne;

  @NonNull
  public final LinearLayout horizontalThreeThree;

  @NonNull
  public final LinearLayout horizontalThreeTwo;

  /**
   * The five item fields are ImageViews found under item_9, item_11, item_12, item_13 and item_16;
   * they are checked in text order of their ids, so item_9 comes last.
   */
  @NonNull
  public final ImageView item11;

  @NonNull
  public final ImageView item12;

  @NonNull
  public final ImageView item13;

  @NonNull
  public final ImageView item16;

  @NonNull
  public final ImageView item9;

  /**
   * The six iv fields are ImageViews found under the iv_ ids, checked in alphabetical order from
   * iv_front to iv_setting.
   */
  @NonNull
  public final ImageView ivFront;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPublish;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivSetting;

  /**
   * Found under rv_function and typed as a LinearLayout, so the view under that id must be a
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout rvFunction;

  /**
   * The six text fields come in label and value pairs of ids, such as tv_battery and
   * tv_battery_value, and each is required.
   */
  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvBatteryValue;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView tvRecordValue;

  @NonNull
  public final TextView tvVideoInput;

  @NonNull
  public final TextView tvVideoInputValue;

  /**
   * Typed as a plain View, so any view class under view_bg is accepted.
   */
  @NonNull
  public final View viewBg;

  /**
   * Private so that only bind, after every lookup has succeeded, can build an instance; the
   * argument order must match the order in bind's final call, because many arguments share a type
   * and a swap would still compile.
   */
  private ActivityShowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout FiveTimesFive, @NonNull LinearLayout FourTimesFour,
      @NonNull LinearLayout ThreeTimesThree, @NonNull ImageView addImg, @NonNull ImageView backImg,
      @NonNull ConstraintLayout cnMain, @NonNull RelativeLayout frameFive,
      @NonNull RelativeLayout frameFour, @NonNull RelativeLayout frameOne,
      @NonNull RelativeLayout frameSeven, @NonNull RelativeLayout frameSix,
      @NonNull RelativeLayout frameThree, @NonNull RelativeLayout frameTwo,
      @NonNull GLSurfaceView glSurface, @NonNull LinearLayout horizontalFiveFive,
      @NonNull LinearLayout horizontalFiveFour, @NonNull LinearLayout horizontalFiveOne,
      @NonNull LinearLayout horizontalFiveThree, @NonNull LinearLayout horizontalFiveTwo,
      @NonNull LinearLayout horizontalFourFour, @NonNull LinearLayout horizontalFourOne,
      @NonNull LinearLayout horizontalFourThree, @NonNull LinearLayout horizontalFourTwo,
      @NonNull LinearLayout horizontalThreeOne, @NonNull LinearLayout horizontalThreeThree,
      @NonNull LinearLayout horizontalThreeTwo, @NonNull ImageView item11,
      @NonNull ImageView item12, @NonNull ImageView item13, @NonNull ImageView item16,
      @NonNull ImageView item9, @NonNull ImageView ivFront, @NonNull ImageView ivMenu,
      @NonNull ImageView ivNext, @NonNull ImageView ivPublish, @NonNull ImageView ivRecord,
      @NonNull ImageView ivSetting, @NonNull LinearLayout rvFunction, @NonNull TextView tvBattery,
      @NonNull TextView tvBatteryValue, @NonNull TextView tvRecord,
      @NonNull TextView tvRecordValue, @NonNull TextView tvVideoInput,
      @NonNull TextView tvVideoInputValue, @NonNull View viewBg) {
    this.rootView = rootView;
    this.FiveTimesFive = FiveTimesFive;
    this.FourTimesFour = FourTimesFour;
    this.ThreeTimesThree = ThreeTimesThree;
    this.addImg = addImg;
    this.backImg = backImg;
    this.cnMain = cnMain;
    this.frameFive = frameFive;
    this.frameFour = frameFour;
    this.frameOne = frameOne;
    this.frameSeven = frameSeven;
    this.frameSix = frameSix;
    this.frameThree = frameThree;
    this.frameTwo = frameTwo;
    this.glSurface = glSurface;
    this.horizontalFiveFive = horizontalFiveFive;
    this.horizontalFiveFour = horizontalFiveFour;
    this.horizontalFiveOne = horizontalFiveOne;
    this.horizontalFiveThree = horizontalFiveThree;
    this.horizontalFiveTwo = horizontalFiveTwo;
    this.horizontalFourFour = horizontalFourFour;
    this.horizontalFourOne = horizontalFourOne;
    this.horizontalFourThree = horizontalFourThree;
    this.horizontalFourTwo = horizontalFourTwo;
    this.horizontalThreeOne = horizontalThreeOne;
    this.horizontalThreeThree = horizontalThreeThree;
    this.horizontalThreeTwo = horizontalThreeTwo;
    this.item11 = item11;
    this.item12 = item12;
    this.item13 = item13;
    this.item16 = item16;
    this.item9 = item9;
    this.ivFront = ivFront;
    this.ivMenu = ivMenu;
    this.ivNext = ivNext;
    this.ivPublish = ivPublish;
    this.ivRecord = ivRecord;
    this.ivSetting = ivSetting;
    this.rvFunction = rvFunction;
    this.tvBattery = tvBattery;
    this.tvBatteryValue = tvBatteryValue;
    this.tvRecord = tvRecord;
    this.tvRecordValue = tvRecordValue;
    this.tvVideoInput = tvVideoInput;
    this.tvVideoInputValue = tvVideoInputValue;
    this.viewBg = viewBg;
  }

  /**
   * Returns the same object as cnMain.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and is not attached; the caller must
    // add it to a window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root rather than the
    // parent, and bind receives the root it expects.
    View root = inflater.inflate(R.layout.activity_show, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree matches activity_show, whether inflated here or obtained
   * elsewhere, such as an activity's content view.
   */
  @NonNull
  public static ActivityShowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each step sets id before its lookup, so on a break id names the view that failed; for
    // example, with both add_img and view_bg absent, add_img is reached first and reported.
    missingId: {
      id = R.id.FiveTimesFive;
      LinearLayout FiveTimesFive = ViewBindings.findChildViewById(rootView, id);
      if (FiveTimesFive == null) {
        break missingId;
      }

      id = R.id.FourTimesFour;
      LinearLayout FourTimesFour = ViewBindings.findChildViewById(rootView, id);
      if (FourTimesFour == null) {
        break missingId;
      }

      id = R.id.ThreeTimesThree;
      LinearLayout ThreeTimesThree = ViewBindings.findChildViewById(rootView, id);
      if (ThreeTimesThree == null) {
        break missingId;
      }

      id = R.id.add_img;
      ImageView addImg = ViewBindings.findChildViewById(rootView, id);
      if (addImg == null) {
        break missingId;
      }

      id = R.id.back_img;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      // This cast runs before the frame lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here rather than a missing-view error for any later id.
      ConstraintLayout cnMain = (ConstraintLayout) rootView;

      id = R.id.frame_five;
      RelativeLayout frameFive = ViewBindings.findChildViewById(rootView, id);
      if (frameFive == null) {
        break missingId;
      }

      id = R.id.frame_four;
      RelativeLayout frameFour = ViewBindings.findChildViewById(rootView, id);
      if (frameFour == null) {
        break missingId;
      }

      id = R.id.frame_one;
      RelativeLayout frameOne = ViewBindings.findChildViewById(rootView, id);
      if (frameOne == null) {
        break missingId;
      }

      id = R.id.frame_seven;
      RelativeLayout frameSeven = ViewBindings.findChildViewById(rootView, id);
      if (frameSeven == null) {
        break missingId;
      }

      id = R.id.frame_six;
      RelativeLayout frameSix = ViewBindings.findChildViewById(rootView, id);
      if (frameSix == null) {
        break missingId;
      }

      id = R.id.frame_three;
      RelativeLayout frameThree = ViewBindings.findChildViewById(rootView, id);
      if (frameThree == null) {
        break missingId;
      }

      id = R.id.frame_two;
      RelativeLayout frameTwo = ViewBindings.findChildViewById(rootView, id);
      if (frameTwo == null) {
        break missingId;
      }

      // Lookups run in the alphabetical order of the ids, not in screen order, which decides which
      // absent view gets reported.
      id = R.id.gl_surface;
      GLSurfaceView glSurface = ViewBindings.findChildViewById(rootView, id);
      if (glSurface == null) {
        break missingId;
      }

      id = R.id.horizontal_five_five;
      LinearLayout horizontalFiveFive = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFiveFive == null) {
        break missingId;
      }

      id = R.id.horizontal_five_four;
      LinearLayout horizontalFiveFour = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFiveFour == null) {
        break missingId;
      }

      id = R.id.horizontal_five_one;
      LinearLayout horizontalFiveOne = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFiveOne == null) {
        break missingId;
      }

      id = R.id.horizontal_five_three;
      LinearLayout horizontalFiveThree = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFiveThree == null) {
        break missingId;
      }

      id = R.id.horizontal_five_two;
      LinearLayout horizontalFiveTwo = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFiveTwo == null) {
        break missingId;
      }

      id = R.id.horizontal_four_four;
      LinearLayout horizontalFourFour = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFourFour == null) {
        break missingId;
      }

      id = R.id.horizontal_four_one;
      LinearLayout horizontalFourOne = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFourOne == null) {
        break missingId;
      }

      id = R.id.horizontal_four_three;
      LinearLayout horizontalFourThree = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFourThree == null) {
        break missingId;
      }

      id = R.id.horizontal_four_two;
      LinearLayout horizontalFourTwo = ViewBindings.findChildViewById(rootView, id);
      if (horizontalFourTwo == null) {
        break missingId;
      }

      id = R.id.horizontal_three_one;
      LinearLayout horizontalThreeOne = ViewBindings.findChildViewById(rootView, id);
      if (horizontalThreeOne == null) {
        break missingId;
      }

      id = R.id.horizontal_three_three;
      LinearLayout horizontalThreeThree = ViewBindings.findChildViewById(rootView, id);
      if (horizontalThreeThree == null) {
        break missingId;
      }

      id = R.id.horizontal_three_two;
      LinearLayout horizontalThreeTwo = ViewBindings.findChildViewById(rootView, id);
      if (horizontalThreeTwo == null) {
        break missingId;
      }

      // item_11 through item_16 are looked up before item_9, because the text order puts "item_1"
      // ahead of "item_9".
      id = R.id.item_11;
      ImageView item11 = ViewBindings.findChildViewById(rootView, id);
      if (item11 == null) {
        break missingId;
      }

      id = R.id.item_12;
      ImageView item12 = ViewBindings.findChildViewById(rootView, id);
      if (item12 == null) {
        break missingId;
      }

      id = R.id.item_13;
      ImageView item13 = ViewBindings.findChildViewById(rootView, id);
      if (item13 == null) {
        break missingId;
      }

      id = R.id.item_16;
      ImageView item16 = ViewBindings.findChildViewById(rootView, id);
      if (item16 == null) {
        break missingId;
      }

      id = R.id.item_9;
      ImageView item9 = ViewBindings.findChildViewById(rootView, id);
      if (item9 == null) {
        break missingId;
      }

      id = R.id.iv_front;
      ImageView ivFront = ViewBindings.findChildViewById(rootView, id);
      if (ivFront == null) {
        break missingId;
      }

      id = R.id.iv_menu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_publish;
      ImageView ivPublish = ViewBindings.findChildViewById(rootView, id);
      if (ivPublish == null) {
        break missingId;
      }

      id = R.id.iv_record;
      ImageView ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      // The view under rv_function is taken as a LinearLayout; another view class here would fail
      // the assignment with ClassCastException rather than return null.
      id = R.id.rv_function;
      LinearLayout rvFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvFunction == null) {
        break missingId;
      }

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      id = R.id.tv_battery_value;
      TextView tvBatteryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryValue == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_record_value;
      TextView tvRecordValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordValue == null) {
        break missingId;
      }

      id = R.id.tv_video_input;
      TextView tvVideoInput = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoInput == null) {
        break missingId;
      }

      id = R.id.tv_video_input_value;
      TextView tvVideoInputValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoInputValue == null) {
        break missingId;
      }

      // This is the last required lookup; passing it means all forty-four children were found.
      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast a second time here for the rootView field; by this point the earlier cast
      // has already proven it to be a ConstraintLayout.
      return new ActivityShowBinding((ConstraintLayout) rootView, FiveTimesFive, FourTimesFour,
          ThreeTimesThree, addImg, backImg, cnMain, frameFive, frameFour, frameOne, frameSeven,
          frameSix, frameThree, frameTwo, glSurface, horizontalFiveFive, horizontalFiveFour,
          horizontalFiveOne, horizontalFiveThree, horizontalFiveTwo, horizontalFourFour,
          horizontalFourOne, horizontalFourThree, horizontalFourTwo, horizontalThreeOne,
          horizontalThreeThree, horizontalThreeTwo, item11, item12, item13, item16, item9, ivFront,
          ivMenu, ivNext, ivPublish, ivRecord, ivSetting, rvFunction, tvBattery, tvBatteryValue,
          tvRecord, tvRecordValue, tvVideoInput, tvVideoInputValue, viewBg);
    }
    // Reached only by a break, so id holds the failing lookup; getResourceName gives
    // package:type/entry, which names the id in the message instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown on purpose, so callers see the same exception type
    // whichever view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
