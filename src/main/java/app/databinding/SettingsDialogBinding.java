/*
 * Binds the settings_dialog layout, whose root is a ConstraintLayout, to a holder with three
 * CornerButton fields, a LinearLayout, a nested CardItemBinding, two radio buttons, their
 * RadioGroup and an inner ConstraintLayout. A caller inflates through either inflate overload,
 * both of which end in bind, or calls bind directly on an existing root. bind resolves the nine
 * children in a fixed order and returns only when all are found. Otherwise it throws, naming the
 * first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.R;
import com.zalsalix.onedrv.onedrive.CornerButton;

/**
 * Fields are public and final and are set once, by the private constructor called from bind.
 */
public final class SettingsDialogBinding {
   @NonNull
   private final ConstraintLayout rootView;

   @NonNull
   public final CornerButton primaryButton;

   @NonNull
   public final CornerButton secondaryButton;

   @NonNull
   public final LinearLayout optionsLayout;

   @NonNull
   public final CardItemBinding includedPanel;

   @NonNull
   public final RadioButton firstRadio;

   @NonNull
   public final RadioButton secondRadio;

   @NonNull
   public final RadioGroup radioGroup;

   @NonNull
   public final ConstraintLayout contentLayout;

   @NonNull
   public final CornerButton submitButton;

   private SettingsDialogBinding(
           @NonNull ConstraintLayout rootView,
           @NonNull CornerButton primaryButton,
           @NonNull CornerButton secondaryButton,
           @NonNull LinearLayout optionsLayout,
           @NonNull CardItemBinding includedPanel,
           @NonNull RadioButton firstRadio,
           @NonNull RadioButton secondRadio,
           @NonNull RadioGroup radioGroup,
           @NonNull ConstraintLayout contentLayout,
           @NonNull CornerButton submitButton) {
      this.rootView = rootView;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
      this.optionsLayout = optionsLayout;
      this.includedPanel = includedPanel;
      this.firstRadio = firstRadio;
      this.secondRadio = secondRadio;
      this.radioGroup = radioGroup;
      this.contentLayout = contentLayout;
      this.submitButton = submitButton;
   }

   @NonNull
   public ConstraintLayout getRoot() {
      return rootView;
   }

   @NonNull
   public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static SettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
           @Nullable ViewGroup parent, boolean attachToParent) {
      // The inflater is told not to attach. Attachment, if requested, happens on the next lines
      // and needs a non-null parent.
      View root = inflater.inflate(R.layout.settings_dialog, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static SettingsDialogBinding bind(@NonNull View rootView) {
      // Breaks out with the id of the first missing view.
      int id;
      missingId: {
         id = R.id.primary_button;
         CornerButton primaryButton = ViewBindings.findChildViewById(rootView, id);
         if (primaryButton == null) {
            break missingId;
         }

         id = R.id.secondary_button;
         CornerButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
         if (secondaryButton == null) {
            break missingId;
         }

         id = R.id.options_layout;
         LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
         if (optionsLayout == null) {
            break missingId;
         }

         id = R.id.included_header;
         // The panel include is located under the included_header id and bound with
         // CardItemBinding.bind. That call resolves its inner views before the radio buttons are
         // looked up.
         View includedPanel = ViewBindings.findChildViewById(rootView, id);
         if (includedPanel == null) {
            break missingId;
         }
         CardItemBinding binding_includedPanel = CardItemBinding.bind(includedPanel);

         id = R.id.first_radio;
         RadioButton firstRadio = ViewBindings.findChildViewById(rootView, id);
         if (firstRadio == null) {
            break missingId;
         }

         id = R.id.second_radio;
         RadioButton secondRadio = ViewBindings.findChildViewById(rootView, id);
         if (secondRadio == null) {
            break missingId;
         }

         id = R.id.radio_group;
         // The radio group is looked up after its two buttons, so if the buttons and the group are
         // all missing, the error names first_radio.
         RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
         if (radioGroup == null) {
            break missingId;
         }

         id = R.id.content_layout;
         ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
         if (contentLayout == null) {
            break missingId;
         }

         id = R.id.submit_button;
         CornerButton submitButton = ViewBindings.findChildViewById(rootView, id);
         if (submitButton == null) {
            break missingId;
         }

         // The passed root must be a ConstraintLayout. Any other root throws ClassCastException
         // here, after all lookups have succeeded.
         return new SettingsDialogBinding((ConstraintLayout) rootView, primaryButton,
                 secondaryButton, optionsLayout, binding_includedPanel, firstRadio, secondRadio,
                 radioGroup, contentLayout, submitButton);
      }
      // For example, if everything up to content_layout is found but submit_button is not, id is
      // R.id.submit_button and the message ends in id/submit_button.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
