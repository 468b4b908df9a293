/*
 * Connects six views of ContactUsActivity (call, mail and four social icons) to the activity's
 * click handler methods. Each listener is a DebouncingOnClickListener, which filters out rapid
 * repeat clicks and passes accepted ones to doClick. The activity has no fields for these views.
 * This class keeps them only so that unbind can remove the listeners, then it delegates to the
 * base binding.
 */
package com.syvovan.android.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvovan.android.BaseActivity_ViewBinding;
import com.syvovan.android.R;

public final class ContactUsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ContactUsActivity target;

  /**
   * Each view reference is kept so unbind can detach its listener, and is cleared afterwards.
   */
  private View callView;

  private View facebookView;

  private View telegramView;

  private View whatsappView;

  private View youtubeView;

  private View mailUsView;

  public ContactUsActivity_ViewBinding(final ContactUsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id. The quoted method name
    // appears in that error message.
    view = Utils.findRequiredView(source, R.id.tv_call, "method 'onCallClickListener'");
    callView = view;
    // The listener calls the handler through the captured final target parameter, not the field,
    // so it keeps working until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fb, "method 'onLikeFBClickListener'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeFBClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_telegram, "method 'onTelegramClickListener'");
    telegramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTelegramClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_whatsapp, "method 'onWhatsappClickListener'");
    whatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWhatsappClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_youtube, "method 'onYoutubeClickListener'");
    youtubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYoutubeClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mail_us, "method 'onMailusClickListener'");
    mailUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMailusClickListener();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. No activity fields are nulled here because this binding assigns
    // none.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer call into it.
    callView.setOnClickListener(null);
    callView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    telegramView.setOnClickListener(null);
    telegramView = null;
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    youtubeView.setOnClickListener(null);
    youtubeView = null;
    mailUsView.setOnClickListener(null);
    mailUsView = null;

    super.unbind();
  }
}
