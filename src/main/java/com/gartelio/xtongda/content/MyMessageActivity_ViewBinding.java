/*
 * Wires the views of MyMessageActivity's layout into the activity's fields and hooks up click
 * handling, using ButterKnife's runtime helpers. The constructor does all the work in one pass: it
 * looks up each view by id, casts it, stores it on the target, and for clickable views also keeps
 * a private reference and attaches a debouncing listener that forwards to the activity. It then
 * copies a set of localized strings from the view's Resources into target fields. unbind()
 * reverses this by nulling the target's view fields, detaching every listener through the private
 * references and dropping the target; it may run only once per binding.
 */
package com.gartelio.xtongda.content;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartelio.xtongda.R;

public class MyMessageActivity_ViewBinding<T extends MyMessageActivity> implements Unbinder {
  /**
   * The activity being bound; unbind() sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * The eight fields like this one hold the clickable views separately from the target's fields,
   * because unbind() nulls the target's fields first and still needs these to remove the
   * listeners.
   */
  private View birthClick;

  private View mtvEmailClick;

  private View mtvSnsClick;

  private View titleRightClick;

  private View maleClick;

  private View femaleClick;

  private View iconLayoutClick;

  private View relMystutsClick;

  @UiThread
  public MyMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is not found in source, and the quoted text names the
    // field in that error, so a layout missing any of these ids fails at bind time rather than
    // later.
    target.toptext = Utils.findRequiredViewAsType(source, R.id.textTitleName, "field 'toptext'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.dept = Utils.findRequiredViewAsType(source, R.id.dept, "field 'dept'", TextView.class);
    target.mydept = Utils.findRequiredViewAsType(source, R.id.mydept, "field 'mydept'", TextView.class);
    // For a view that is both a field and a click target, the view is found once, cast for the
    // field, saved in the private click field, and then given its listener.
    view = Utils.findRequiredView(source, R.id.birth, "field 'birth' and method 'onMyClick'");
    target.birth = Utils.castView(view, R.id.birth, "field 'birth'", TextView.class);
    birthClick = view;
    // ButterKnife's debouncing listener drops a rapid repeat click; the anonymous class captures
    // target, which is why unbind() must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", EditText.class);
    target.qq = Utils.findRequiredViewAsType(source, R.id.qq, "field 'qq'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.myName = Utils.findRequiredViewAsType(source, R.id.myName, "field 'myName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mtv_email, "field 'mtv_email' and method 'onMyClick'");
    target.mtv_email = Utils.castView(view, R.id.mtv_email, "field 'mtv_email'", TextView.class);
    mtvEmailClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    target.mtv_mystuts = Utils.findRequiredViewAsType(source, R.id.mystuts, "field 'mtv_mystuts'", TextView.class);
    target.mtv_phone = Utils.findRequiredViewAsType(source, R.id.mtv_phone, "field 'mtv_phone'", TextView.class);
    target.tv_role = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tv_role'", TextView.class);
    // Unlike the other clickable views, this one calls a handler that takes no argument, so the
    // clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.mtv_sns, "field 'mtv_sns' and method 'mtv_sns'");
    target.mtv_sns = Utils.castView(view, R.id.mtv_sns, "field 'mtv_sns'", TextView.class);
    mtvSnsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mtv_sns();
      }
    });
    view = Utils.findRequiredView(source, R.id.textTitleRight, "field 'titleRight' and method 'onMyClick'");
    target.titleRight = Utils.castView(view, R.id.textTitleRight, "field 'titleRight'", TextView.class);
    titleRightClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    target.linear_Bottom = Utils.findRequiredViewAsType(source, R.id.linear_Bottom, "field 'linear_Bottom'", LinearLayout.class);
    target.sexGroup = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexGroup'", RadioGroup.class);
    // The male and female radio buttons sit inside the sex RadioGroup but are bound to button1 and
    // button2 with their own click listeners routed to onMyClick.
    view = Utils.findRequiredView(source, R.id.male, "field 'button1' and method 'onMyClick'");
    target.button1 = Utils.castView(view, R.id.male, "field 'button1'", RadioButton.class);
    maleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.female, "field 'button2' and method 'onMyClick'");
    target.button2 = Utils.castView(view, R.id.female, "field 'button2'", RadioButton.class);
    femaleClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    target.icon = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.icon_layout, "field 'icon_avatar' and method 'onMyClick'");
    target.icon_avatar = Utils.castView(view, R.id.icon_layout, "field 'icon_avatar'", RelativeLayout.class);
    iconLayoutClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });
    target.arrow_right = Utils.findRequiredViewAsType(source, R.id.arrow_right, "field 'arrow_right'", ImageView.class);
    target.icon_sign = Utils.findRequiredViewAsType(source, R.id.icon_sign, "field 'icon_sign'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rel_mystuts, "field 'rel_mystuts' and method 'onMyClick'");
    target.rel_mystuts = Utils.castView(view, R.id.rel_mystuts, "field 'rel_mystuts'", RelativeLayout.class);
    relMystutsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyClick(p0);
      }
    });

    // The strings are read once here, so the target's string fields keep the values that were
    // current when binding took place.
    Resources res = source.getResources();
    target.emailTip = res.getString(R.string.emailTip);
    target.more_msg = res.getString(R.string.more_msg);
    target.save = res.getString(R.string.save);
    target.write_phonenum = res.getString(R.string.write_phonenum);
    target.phoneErr = res.getString(R.string.phoneErr);
    target.updateMsg = res.getString(R.string.updateMsg);
    target.msgTip = res.getString(R.string.msgTip);
    target.str_takephoto = res.getString(R.string.str_takephoto);
    target.str_choosephoto = res.getString(R.string.str_choosephoto);
    target.lookavater = res.getString(R.string.lookavater);
    target.email_addfile = res.getString(R.string.email_addfile);
    target.no_sdcard = res.getString(R.string.no_sdcard);
    target.phTip = res.getString(R.string.phTip);
    target.rc_permission_grant_needed = res.getString(R.string.rc_permission_grant_needed);
    target.pho = res.getString(R.string.pho);
    target.text_cancel = res.getString(R.string.text_cancel);
    target.callPhone = res.getString(R.string.callPhone);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toptext = null;
    target.name = null;
    target.dept = null;
    target.mydept = null;
    target.birth = null;
    target.tel = null;
    target.qq = null;
    target.email = null;
    target.phone = null;
    target.myName = null;
    target.mtv_email = null;
    target.mtv_mystuts = null;
    target.mtv_phone = null;
    target.tv_role = null;
    target.mtv_sns = null;
    target.titleRight = null;
    target.linear_Bottom = null;
    target.sexGroup = null;
    target.button1 = null;
    target.button2 = null;
    target.icon = null;
    target.icon_avatar = null;
    target.arrow_right = null;
    target.icon_sign = null;
    target.rel_mystuts = null;

    // Removing each listener breaks the reference the view would otherwise keep to the activity
    // through the captured target.
    birthClick.setOnClickListener(null);
    birthClick = null;
    mtvEmailClick.setOnClickListener(null);
    mtvEmailClick = null;
    mtvSnsClick.setOnClickListener(null);
    mtvSnsClick = null;
    titleRightClick.setOnClickListener(null);
    titleRightClick = null;
    maleClick.setOnClickListener(null);
    maleClick = null;
    femaleClick.setOnClickListener(null);
    femaleClick = null;
    iconLayoutClick.setOnClickListener(null);
    iconLayoutClick = null;
    relMystutsClick.setOnClickListener(null);
    relMystutsClick = null;

    // Cleared last so the null check above only trips after every step of a full unbind has
    // completed.
    this.target = null;
  }
}
