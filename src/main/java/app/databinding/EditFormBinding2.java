package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalsalix.onedrv.R;
import com.zalsalix.onedrv.onedrive.CornerEditText;

/**
 * Holds the views of the edit_form layout. All seven views are required, and a binding is only
 * built once each has been found.
 */
public final class EditFormBinding2 {
   @NonNull
   private final LinearLayoutCompat rootView;

   @NonNull
   public final MaterialButton firstButton;

   @NonNull
   public final MaterialButton secondButton;

   @NonNull
   public final CornerEditText inputField;

   @NonNull
   public final RadioGroup optionGroup;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final TextView messageText;

   @NonNull
   public final TextView hintText;

   private EditFormBinding2(
           @NonNull LinearLayoutCompat rootView,
           @NonNull MaterialButton firstButton,
           @NonNull MaterialButton secondButton,
           @NonNull CornerEditText inputField,
           @NonNull RadioGroup optionGroup,
           @NonNull TextView titleText,
           @NonNull TextView messageText,
           @NonNull TextView hintText) {
      this.rootView = rootView;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
      this.inputField = inputField;
      this.optionGroup = optionGroup;
      this.titleText = titleText;
      this.messageText = messageText;
      this.hintText = hintText;
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static EditFormBinding2 inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout params from a container and is not attached
      // anywhere.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static EditFormBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
           boolean attachToParent) {
      // Passing false returns the inflated root rather than parent, so bind always receives the
      // layout's own root.
      View root = inflater.inflate(R.layout.edit_form, parent, false);
      // When attachToParent is true, parent must be non-null.
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static EditFormBinding2 bind(@NonNull View rootView) {
      // Breaks out with the id of the first missing view.
      int id;
      // The lookup order decides which id is reported. For example, if both second_button and
      // hint_text are absent, the message names second_button, because the block stops at the
      // first miss.
      missingId: {
         id = R.id.first_button;
         MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
         if (firstButton == null) {
            break missingId;
         }

         id = R.id.second_button;
         MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
         if (secondButton == null) {
            break missingId;
         }

         id = R.id.input_field;
         CornerEditText inputField = ViewBindings.findChildViewById(rootView, id);
         if (inputField == null) {
            break missingId;
         }

         id = R.id.option_group;
         RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
         if (optionGroup == null) {
            break missingId;
         }

         id = R.id.title_text;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.message_text;
         TextView messageText = ViewBindings.findChildViewById(rootView, id);
         if (messageText == null) {
            break missingId;
         }

         id = R.id.hint_text;
         TextView hintText = ViewBindings.findChildViewById(rootView, id);
         if (hintText == null) {
            break missingId;
         }

         // This cast requires the layout's root element to be a LinearLayoutCompat.
         return new EditFormBinding2((LinearLayoutCompat) rootView, firstButton, secondButton,
                 inputField, optionGroup, titleText, messageText, hintText);
      }
      // Converts the id into its resource name so the exception shows a readable id rather than a
      // number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
