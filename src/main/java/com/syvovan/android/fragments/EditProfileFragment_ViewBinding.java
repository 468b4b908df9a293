/*
 * Binds EditProfileFragment's profile-editing views by id and adds touch handling to the bio and
 * credentials fields. For those two fields the constructor also keeps the raw view and installs a
 * touch listener that forwards events to the fragment. unbind reverses both steps: it nulls the
 * fragment's fields, removes the two listeners through the kept views, and throws if it has
 * already run.
 */
package com.syvovan.android.fragments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvovan.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditProfileFragment_ViewBinding implements Unbinder {
    private EditProfileFragment target;
    /**
     * Kept so unbind can remove the touch listener, because target.etBio is nulled before the
     * listener is detached.
     */
    private View bioView;
    /**
     * Kept for the same reason as bioView, for the credentials field.
     */
    private View credentialsView;

    /**
     * The lint suppression covers the touch listeners set on the two text fields without any click
     * handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
        this.target = target;

        target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.photo, "field 'mProfilePic'", CircleImageView.class);
        target.editProfileLayout = Utils.findRequiredViewAsType(source, R.id.edit_profile_layout, "field 'editProfileLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.custom_progress_dialog, "field 'progressBar'", LottieAnimationView.class);
        target.mProfilePicProgress = Utils.findRequiredViewAsType(source, R.id.photo_custom_progress_dialog, "field 'mProfilePicProgress'", LottieAnimationView.class);
        target.mBlurredackground = Utils.findRequiredViewAsType(source, R.id.profile_bg_image, "field 'mBlurredackground'", ImageView.class);
        target.mBlurredackgroundProgress = Utils.findRequiredViewAsType(source, R.id.profile_custom_progress_dialog, "field 'mBlurredackgroundProgress'", LottieAnimationView.class);
        // Bound as a plain View with no type check, so any view type with this id is accepted.
        target.toolBarDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'toolBarDivider'");
        target.etDisplayName = Utils.findRequiredViewAsType(source, R.id.et_display_name, "field 'etDisplayName'", TextInputEditText.class);
        target.etEmailId = Utils.findRequiredViewAsType(source, R.id.et_email_id, "field 'etEmailId'", TextInputEditText.class);
        target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        target.tv_pick_birthday = Utils.findRequiredViewAsType(source, R.id.tv_pick_birthday, "field 'tv_pick_birthday'", TextView.class);
        target.tv_pick_gender = Utils.findRequiredViewAsType(source, R.id.tv_pick_gender, "field 'tv_pick_gender'", TextView.class);
        // The description names both the field and the handler, so a failed lookup reports what
        // needed the view.
        View view = Utils.findRequiredView(source, R.id.et_bio, "field 'etBio' and method 'showEditBioPopup'");
        // The field is cast from the same view that gets the listener, so both always refer to one
        // view.
        target.etBio = Utils.castView(view, R.id.et_bio, "field 'etBio'", TextInputEditText.class);
        this.bioView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // The handler's boolean is returned unchanged: true consumes the touch, so the
                // field's own touch handling is skipped, and false lets it proceed.
                return target.showEditBioPopup(event);
            }
        });
        target.btUpdate = Utils.findRequiredViewAsType(source, R.id.bt_update, "field 'btUpdate'", TextView.class);
        // Same pattern as the bio field: one required lookup feeds both the field and the touch
        // listener.
        View view2 = Utils.findRequiredView(source, R.id.et_credentials, "field 'etCredentials' and method 'showEditCredentialsPopup'");
        target.etCredentials = Utils.castView(view2, R.id.et_credentials, "field 'etCredentials'", TextInputEditText.class);
        this.credentialsView = view2;
        view2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                return target.showEditCredentialsPopup(event);
            }
        });
        target.tvEmailStatus = Utils.findRequiredViewAsType(source, R.id.tv_email_status, "field 'tvEmailStatus'", TextView.class);
        target.tilDisplayName = Utils.findRequiredViewAsType(source, R.id.til_display_name, "field 'tilDisplayName'", TextInputLayout.class);
        target.tilEmailId = Utils.findRequiredViewAsType(source, R.id.til_email_id, "field 'tilEmailId'", TextInputLayout.class);
        target.tilBio = Utils.findRequiredViewAsType(source, R.id.til_bio, "field 'tilBio'", TextInputLayout.class);
        target.tilPhoneNumber = Utils.findRequiredViewAsType(source, R.id.til_phone_number, "field 'tilPhoneNumber'", TextInputLayout.class);
        target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", TextInputEditText.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.mBtnEditProfilePicture = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mBtnEditProfilePicture'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Throws on a repeated call because the first call nulls target.
        EditProfileFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mProfilePic = null;
            target.editProfileLayout = null;
            target.progressBar = null;
            target.mProfilePicProgress = null;
            target.mBlurredackground = null;
            target.mBlurredackgroundProgress = null;
            target.toolBarDivider = null;
            target.etDisplayName = null;
            target.etEmailId = null;
            target.tvBirthday = null;
            target.tv_pick_birthday = null;
            target.tv_pick_gender = null;
            target.etBio = null;
            target.btUpdate = null;
            target.etCredentials = null;
            target.tvEmailStatus = null;
            target.tilDisplayName = null;
            target.tilEmailId = null;
            target.tilBio = null;
            target.tilPhoneNumber = null;
            target.etPhoneNumber = null;
            target.mToolbar = null;
            target.appBarLayout = null;
            target.mBtnEditProfilePicture = null;
            // The listeners are removed through the kept views, because target.etBio and
            // target.etCredentials were nulled just above; without this, both views would keep
            // listeners that call into the fragment.
            this.bioView.setOnTouchListener(null);
            this.bioView = null;
            this.credentialsView.setOnTouchListener(null);
            this.credentialsView = null;
        }
    }
}
