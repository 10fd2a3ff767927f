/*
 * Wraps a view tree built from the chat_screen layout and exposes the root RelativeLayout and
 * twelve views found under it as typed fields. inflate builds the tree and passes it to bind, and
 * bind can also be called on a tree built elsewhere. bind checks each required view in a fixed
 * order, stops at the first one that is absent and throws with that view's resource name, so a
 * returned binding never holds a null field. The root must be a RelativeLayout, because bind casts
 * it for both rootView and chatRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public final class ChatScreenBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout actionPanel;

  @NonNull
  public final ImageButton attachButton;

  /**
   * Same object as rootView; it is not looked up by id.
   */
  @NonNull
  public final RelativeLayout chatRoot;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final RecyclerView messagesRecycler;

  @NonNull
  public final MessageInput myInput;

  @NonNull
  public final TextView myMessage;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView seen;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, after every lookup has succeeded. Parameters are positional, so the
   * argument order in bind must match this list exactly.
   */
  private ChatScreenBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout actionPanel,
      @NonNull ImageButton attachButton, @NonNull RelativeLayout chatRoot,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView date,
      @NonNull MessagesList messagesList, @NonNull RecyclerView messagesRecycler,
      @NonNull MessageInput myInput, @NonNull TextView myMessage, @NonNull TextView name,
      @NonNull TextView seen, @NonNull ImageButton sendButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionPanel = actionPanel;
    this.attachButton = attachButton;
    this.chatRoot = chatRoot;
    this.contentLayout = contentLayout;
    this.date = date;
    this.messagesList = messagesList;
    this.messagesRecycler = messagesRecycler;
    this.myInput = myInput;
    this.myMessage = myMessage;
    this.name = name;
    this.seen = seen;
    this.sendButton = sendButton;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by addView below instead,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so on a break it already names the view that was missing.
      id = R.id.myInput;
      MessageInput myInput = ViewBindings.findChildViewById(rootView, id);
      if (myInput == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException only once myInput has been found.
      RelativeLayout chatRoot = (RelativeLayout) rootView;

      id = R.id.attachButton;
      ImageButton attachButton = ViewBindings.findChildViewById(rootView, id);
      if (attachButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.actionPanel;
      LinearLayout actionPanel = ViewBindings.findChildViewById(rootView, id);
      if (actionPanel == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messagesRecycler;
      RecyclerView messagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (messagesRecycler == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.myMessage;
      TextView myMessage = ViewBindings.findChildViewById(rootView, id);
      if (myMessage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.seen;
      TextView seen = ViewBindings.findChildViewById(rootView, id);
      if (seen == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView and chatRoot receive the same cast root.
      return new ChatScreenBinding((RelativeLayout) rootView, actionPanel, attachButton, chatRoot,
          contentLayout, date, messagesList, messagesRecycler, myInput, myMessage, name, seen,
          sendButton, titleText);
    }
    // For example, if every lookup through messagesList succeeds but messagesRecycler is absent,
    // id still holds R.id.messagesRecycler and the exception message ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
