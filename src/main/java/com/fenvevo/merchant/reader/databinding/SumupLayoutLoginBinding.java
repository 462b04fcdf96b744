/*
 * Binds the login form: the email and password inputs with their text-input wrappers, the login
 * button with its spinner, the forgot-password and sign-up texts, and an auto-login container.
 * Here, inflate places the layout's views directly into the caller's parent and then binds against
 * that parent. As a result, the binding's root is the parent the caller passed, and there is no
 * overload that works without a parent. bind checks the required child IDs in a fixed order and
 * throws a NullPointerException naming the first one missing. No view is taken from the root by a
 * cast.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.ClearableAutoCompleteTextView;
import com.fenvevo.merchant.reader.ui.views.IndeterminateCircularProgress;

public final class SumupLayoutLoginBinding implements ViewBinding {
    /**
     * Typed as plain View because it is whatever view bind received; after inflate it is the
     * caller's parent, not a view created from this layout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView btnForgotPassword;

    @NonNull
    public final SumUpButton btnLogIn;

    @NonNull
    public final TextView btnSignUp;

    @NonNull
    public final RelativeLayout containerAutoLogin;

    @NonNull
    public final LinearLayout containerFields;

    @NonNull
    public final LinearLayout containerLogin;

    @NonNull
    public final FrameLayout containerLoginButton;

    /**
     * Declared with the app's own view class; the layout must use that class or a subclass under
     * this ID, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ClearableAutoCompleteTextView email;

    /**
     * Also an app-specific view class, so the same type rule applies to the view declared under
     * login_spinner.
     */
    @NonNull
    public final IndeterminateCircularProgress loginSpinner;

    /**
     * Typed as AppCompatEditText, so the layout's password view must be that class or a subclass
     * for bind to succeed.
     */
    @NonNull
    public final AppCompatEditText password;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView signUpText;

    @NonNull
    public final ImageView sumupLogo;

    @NonNull
    public final TextView tvAutoEmail;

    @NonNull
    public final TextInputLayout wrapperEmail;

    @NonNull
    public final TextInputLayout wrapperPassword;

    private SumupLayoutLoginBinding(@NonNull View rootView, @NonNull TextView btnForgotPassword,
            @NonNull SumUpButton btnLogIn, @NonNull TextView btnSignUp,
            @NonNull RelativeLayout containerAutoLogin, @NonNull LinearLayout containerFields,
            @NonNull LinearLayout containerLogin, @NonNull FrameLayout containerLoginButton,
            @NonNull ClearableAutoCompleteTextView email,
            @NonNull IndeterminateCircularProgress loginSpinner,
            @NonNull AppCompatEditText password, @NonNull ScrollView scrollView,
            @NonNull TextView signUpText, @NonNull ImageView sumupLogo,
            @NonNull TextView tvAutoEmail, @NonNull TextInputLayout wrapperEmail,
            @NonNull TextInputLayout wrapperPassword) {
        this.rootView = rootView;
        this.btnForgotPassword = btnForgotPassword;
        this.btnLogIn = btnLogIn;
        this.btnSignUp = btnSignUp;
        this.containerAutoLogin = containerAutoLogin;
        this.containerFields = containerFields;
        this.containerLogin = containerLogin;
        this.containerLoginButton = containerLoginButton;
        this.email = email;
        this.loginSpinner = loginSpinner;
        this.password = password;
        this.scrollView = scrollView;
        this.signUpText = signUpText;
        this.sumupLogo = sumupLogo;
        this.tvAutoEmail = tvAutoEmail;
        this.wrapperEmail = wrapperEmail;
        this.wrapperPassword = wrapperPassword;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the parent passed to inflate, or the view given to bind, not a container that
        // belongs only to this layout.
        return rootView;
    }

    @NonNull
    public static SumupLayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // An explicit check, since the @NonNull annotation is not enforced at runtime; a null
        // parent fails here with the message "parent" before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument LayoutInflater.inflate attaches the inflated content to a non-null
        // parent, so no addView call is needed and the returned view is not used.
        inflater.inflate(R.layout.sumup_layout_login, parent);
        // Binding against parent means the lookups search all of parent's descendants, including
        // any views it already held before this call.
        return bind(parent);
    }

    @NonNull
    public static SumupLayoutLoginBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up; for example, if only wrapper_password is absent, every
        // earlier lookup succeeds, id ends as R.id.wrapper_password, and the message carries that
        // resource name.
        int id;
        missingId: {
            id = R.id.btn_forgot_password;
            TextView btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
            if (btnForgotPassword == null) {
                break missingId;
            }

            id = R.id.btn_log_in;
            SumUpButton btnLogIn = ViewBindings.findChildViewById(rootView, id);
            if (btnLogIn == null) {
                break missingId;
            }

            id = R.id.btn_sign_up;
            TextView btnSignUp = ViewBindings.findChildViewById(rootView, id);
            if (btnSignUp == null) {
                break missingId;
            }

            id = R.id.container_auto_login;
            RelativeLayout containerAutoLogin = ViewBindings.findChildViewById(rootView, id);
            if (containerAutoLogin == null) {
                break missingId;
            }

            id = R.id.container_fields;
            LinearLayout containerFields = ViewBindings.findChildViewById(rootView, id);
            if (containerFields == null) {
                break missingId;
            }

            id = R.id.container_login;
            LinearLayout containerLogin = ViewBindings.findChildViewById(rootView, id);
            if (containerLogin == null) {
                break missingId;
            }

            id = R.id.container_login_button;
            FrameLayout containerLoginButton = ViewBindings.findChildViewById(rootView, id);
            if (containerLoginButton == null) {
                break missingId;
            }

            // This lookup is where the email field's custom class is enforced, because the generic
            // lookup result is cast on assignment.
            id = R.id.email;
            ClearableAutoCompleteTextView email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            id = R.id.login_spinner;
            IndeterminateCircularProgress loginSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loginSpinner == null) {
                break missingId;
            }

            id = R.id.password;
            AppCompatEditText password = ViewBindings.findChildViewById(rootView, id);
            if (password == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.sign_up_text;
            TextView signUpText = ViewBindings.findChildViewById(rootView, id);
            if (signUpText == null) {
                break missingId;
            }

            id = R.id.sumup_logo;
            ImageView sumupLogo = ViewBindings.findChildViewById(rootView, id);
            if (sumupLogo == null) {
                break missingId;
            }

            id = R.id.tv_auto_email;
            TextView tvAutoEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoEmail == null) {
                break missingId;
            }

            id = R.id.wrapper_email;
            TextInputLayout wrapperEmail = ViewBindings.findChildViewById(rootView, id);
            if (wrapperEmail == null) {
                break missingId;
            }

            id = R.id.wrapper_password;
            TextInputLayout wrapperPassword = ViewBindings.findChildViewById(rootView, id);
            if (wrapperPassword == null) {
                break missingId;
            }

            // rootView is passed uncast, so any View can serve as the root, and getRoot returns it
            // unchanged.
            return new SumupLayoutLoginBinding(rootView, btnForgotPassword, btnLogIn, btnSignUp,
                    containerAutoLogin, containerFields, containerLogin, containerLoginButton, email,
                    loginSpinner, password, scrollView, signUpText, sumupLogo, tvAutoEmail,
                    wrapperEmail, wrapperPassword);
        }
        // Reached only through a break; resolves the last ID tried into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
