/*
 * Binds the list_screen layout: a nested toolbar include, a RecyclerView, a ScrollView, empty,
 * error and footer text views, and a retry button. inflate builds the view tree and forwards its
 * root to bind. bind looks up the seven children in order and binds the include through
 * ToolbarIncludeBinding. It returns a holder whose fields are all set, or throws
 * NullPointerException naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.R;
import com.zalsalix.onedrv.onedrive.CornerButton;

/**
 * The constructor is private, so bind is the only way to get an instance, and it returns one only
 * after every lookup has succeeded.
 */
public final class ListScreenBinding {
   @NonNull
   private final LinearLayoutCompat rootView;

   @NonNull
   public final ToolbarIncludeBinding includedHeader;

   @NonNull
   public final RecyclerView recyclerView;

   @NonNull
   public final ScrollView scrollView;

   @NonNull
   public final TextView emptyText;

   @NonNull
   public final TextView errorText;

   @NonNull
   public final CornerButton retryButton;

   @NonNull
   public final TextView footerText;

   private ListScreenBinding(
           @NonNull LinearLayoutCompat rootView,
           @NonNull ToolbarIncludeBinding includedHeader,
           @NonNull RecyclerView recyclerView,
           @NonNull ScrollView scrollView,
           @NonNull TextView emptyText,
           @NonNull TextView errorText,
           @NonNull CornerButton retryButton,
           @NonNull TextView footerText) {
      this.rootView = rootView;
      this.includedHeader = includedHeader;
      this.recyclerView = recyclerView;
      this.scrollView = scrollView;
      this.emptyText = emptyText;
      this.errorText = errorText;
      this.retryButton = retryButton;
      this.footerText = footerText;
   }

   @NonNull
   public LinearLayoutCompat getRoot() {
      return rootView;
   }

   @NonNull
   public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
           @Nullable ViewGroup parent, boolean attachToParent) {
      // false here stops the inflater from attaching the root, so the attachToParent branch below
      // decides attachment. parent may be null only when attachToParent is false.
      View root = inflater.inflate(R.layout.list_screen, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ListScreenBinding bind(@NonNull View rootView) {
      // Breaks out with the id of the first missing view.
      int id;
      missingId: {
         id = R.id.included_header;
         // The include is fetched as a plain View and passed to ToolbarIncludeBinding.bind, which
         // resolves its inner views. If the include itself is absent, the break reports
         // included_header.
         View includedHeader = ViewBindings.findChildViewById(rootView, id);
         if (includedHeader == null) {
            break missingId;
         }
         ToolbarIncludeBinding binding_includedHeader = ToolbarIncludeBinding.bind(includedHeader);

         id = R.id.recycler_view;
         RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
         if (recyclerView == null) {
            break missingId;
         }

         id = R.id.scroll_view;
         ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
         if (scrollView == null) {
            break missingId;
         }

         id = R.id.empty_text;
         TextView emptyText = ViewBindings.findChildViewById(rootView, id);
         if (emptyText == null) {
            break missingId;
         }

         id = R.id.error_text;
         TextView errorText = ViewBindings.findChildViewById(rootView, id);
         if (errorText == null) {
            break missingId;
         }

         id = R.id.retry_button;
         // If the view with this id has another type, the assignment throws ClassCastException
         // rather than breaking out.
         CornerButton retryButton = ViewBindings.findChildViewById(rootView, id);
         if (retryButton == null) {
            break missingId;
         }

         id = R.id.footer_text;
         TextView footerText = ViewBindings.findChildViewById(rootView, id);
         if (footerText == null) {
            break missingId;
         }

         return new ListScreenBinding((LinearLayoutCompat) rootView, binding_includedHeader,
                 recyclerView, scrollView, emptyText, errorText, retryButton, footerText);
      }
      // Example: every view is present except footer_text. The last check fails, the block is left
      // with id equal to R.id.footer_text, and the thrown message ends in id/footer_text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
