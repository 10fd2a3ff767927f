/*
 * Binds a layout rooted in a LinearLayoutCompat that holds a MessageInput, a MessagesList and a
 * RecyclerView, and exposes each as a final public field. inflate builds the tree and passes its
 * root to bind. bind resolves the three children in order and either returns a complete instance
 * or throws, naming the first absent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public final class ChatBinding {
    private final LinearLayoutCompat rootView;

    public final MessageInput messageInput;

    public final MessagesList messagesList;

    public final RecyclerView recyclerView;

    private ChatBinding(
        LinearLayoutCompat rootView,
        MessageInput messageInput,
        MessagesList messagesList,
        RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.messageInput = messageInput;
        this.messagesList = messagesList;
        this.recyclerView = recyclerView;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ChatBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        // The labelled block has no exit other than return or break. Java keeps label names apart
        // from variable names, so the String called missingId below does not clash with this
        // label.
        missingId: {
            id = 2131296864;
            MessageInput messageInput = ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }

            id = 2131297083;
            MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
            if (messagesList == null) {
                break missingId;
            }

            id = 2131297226;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ChatBinding((LinearLayoutCompat) rootView, messageInput, messagesList,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes get no LayoutParams from a
     * container, and the result is returned unattached.
     */
    public static ChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131493205, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
