/*
 * Wraps an inflated header_row layout in an object that holds direct references to its close
 * button, its nested toolbar include and three text views. Callers either inflate the layout
 * through inflate, which hands the new root to bind, or call bind on a view they already have.
 * bind looks up each child by resource id and then either builds the holder or throws, naming the
 * first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.R;
import com.zalsalix.onedrv.onedrive.CornerButton;

/**
 * The constructor is private, so instances come only from bind, and every public field is non-null
 * once an instance is returned.
 */
public final class HeaderRowBinding {
   @NonNull
   private final LinearLayoutCompat rootView;

   @NonNull
   public final CornerButton closeButton;

   @NonNull
   public final ToolbarIncludeBinding includedRow;

   @NonNull
   public final TextView titleText;

   @NonNull
   public final TextView subtitleText;

   @NonNull
   public final TextView detailText;

   private HeaderRowBinding(
           @NonNull LinearLayoutCompat rootView,
           @NonNull CornerButton closeButton,
           @NonNull ToolbarIncludeBinding includedRow,
           @NonNull TextView titleText,
           @NonNull TextView subtitleText,
           @NonNull TextView detailText) {
      this.rootView = rootView;
      this.closeButton = closeButton;
      this.includedRow = includedRow;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.detailText = detailText;
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static HeaderRowBinding inflate(@NonNull LayoutInflater inflater,
           @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false stops the inflater from attaching the root, while a non-null parent still
      // supplies its layout parameters. Attachment is done by hand below, so bind always receives
      // the layout's own root. When attachToParent is true, parent must be non-null.
      View root = inflater.inflate(R.layout.header_row, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static HeaderRowBinding bind(@NonNull View rootView) {
      // Breaks out with the id of the first missing view.
      int id;
      missingId: {
         id = R.id.primary_button;
         // closeButton is found under the primary_button id. The search runs beneath rootView, so
         // the root itself is never matched.
         CornerButton closeButton = ViewBindings.findChildViewById(rootView, id);
         if (closeButton == null) {
            break missingId;
         }

         id = R.id.included_header;
         View includedRow = ViewBindings.findChildViewById(rootView, id);
         if (includedRow == null) {
            break missingId;
         }
         // The included view goes to ToolbarIncludeBinding.bind, so the nested layout's own
         // children are resolved here, before the remaining lookups run.
         ToolbarIncludeBinding binding_includedRow = ToolbarIncludeBinding.bind(includedRow);

         id = R.id.header_title;
         TextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.subtitle_text;
         TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = R.id.detail_text;
         TextView detailText = ViewBindings.findChildViewById(rootView, id);
         if (detailText == null) {
            break missingId;
         }

         return new HeaderRowBinding((LinearLayoutCompat) rootView, closeButton, binding_includedRow,
                 titleText, subtitleText, detailText);
      }
      // id still holds the lookup that failed. For example, a missing header_title gives a message
      // ending in id/header_title.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
