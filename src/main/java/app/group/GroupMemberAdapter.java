/*
 * Shows the members of one driver group in a RecyclerView, each row holding the member id and a
 * red remove button. Tapping the button opens a confirmation dialog. Confirming runs
 * RemoveMemberTask for this adapter's mvpn and that id, and progress and removal are reported
 * through GroupListener. The adapter owns its items list: setItems copies into it and posts
 * notifyDataSetChanged to the main looper.
 */
package app.group;

import app.databinding.ItemDriverGroupBinding;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialogs;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.ArrayList;

import app.api.ResourceHelper;

public class GroupMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private GroupListener listener;
    private String mvpn;
    private String groupName;
    private ArrayList items = new ArrayList();
    private Handler handler;

    class GroupViewHolder extends RecyclerView.ViewHolder {
        ItemDriverGroupBinding binding;

        public GroupViewHolder(ItemDriverGroupBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface GroupListener {
        void setLoading(boolean isLoading);
        void onMemberRemoved(String driverId);
    }

    /**
     * Loading is switched on before the task starts and off on both success and failure.
     * onMemberRemoved fires only on success, with the removed driver id. The adapter never drops
     * the row itself; the list changes only through setItems.
     */
    private void removeMember(final String driverId) {
        // The listener is null until setListener is called, so every use of it is checked first.
        if (listener != null) {
            listener.setLoading(true);
        }
        new RemoveMemberTask(context, mvpn, driverId, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) {
                    listener.setLoading(false);
                    listener.onMemberRemoved(driverId);
                }
            }

            @Override
            public void onFail(String message) {
                if (listener != null) {
                    listener.setLoading(false);
                }
            }
        }).execute();
    }

    private void confirmRemove(final String driverId) {
        removeMember(driverId);
    }

    /**
     * The dialog names the group and the driver id. Only the first button is wired to removal; the
     * second has a null action.
     */
    private void showRemoveDialog(final String driverId, final View view) {
        MessageDialogs.buildMessageDialog(this.context, "提示", "是否要從 "+ this.groupName +" 移除 " + driverId,
                "確定移除", () -> confirmRemove(driverId), "返回", null
        ).show();
    }

    private void bindHolder(GroupViewHolder holder, int position) {
        // Items are cast to String, so setItems must receive a list of strings; any other element
        // type fails here with a ClassCastException.
        final String item = (String) this.items.get(position);
        holder.binding.nameText.setText(item);
        holder.binding.nameText.setTextColor(ResourceHelper.getColor(this.context, 2131099756));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the name is drawn at 24 sp.
        holder.binding.nameText.setTextSize(2, 24.0f);
        holder.binding.removeButton.setText("刪除");
        holder.binding.removeButton.setTextColor(Color.parseColor("#FF0000"));
        // The listener captures this row's item. When a recycled holder is bound again, the
        // listener is replaced with one that holds the new row's id.
        holder.binding.removeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GroupMemberAdapter.this.showRemoveDialog(item, view);
            }
        });
    }

    public GroupMemberAdapter(Context context, String mvpn, String groupName) {
        this.context = context;
        this.mvpn = mvpn;
        this.groupName = groupName;
        // The handler is bound to the context's main looper, so list refreshes posted by setItems
        // run on the UI thread.
        this.handler = new Handler(this.context.getMainLooper());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDriverGroupBinding binding = ItemDriverGroupBinding.inflate(LayoutInflater.from(this.context), parent, false);
        return new GroupViewHolder(binding);
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    /**
     * The incoming list is copied, so later changes to the caller's list do not reach the adapter
     * until setItems is called again.
     */
    public void setItems(ArrayList list) {
        this.items.clear();
        this.items.addAll(list);
        this.handler.post(new Runnable() {
            public void run() {
                GroupMemberAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
    }
}
