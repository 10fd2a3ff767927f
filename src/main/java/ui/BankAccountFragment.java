package ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.widget.BankAccountSetTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

/**
 * The driver's bank account (page "bankAccount"): bank code, branch, account number and holder as
 * the server has them (arguments bankCode, bankDeptCode, bankAccount, bankAccountUser, state,
 * canEditFlag); "儲存" registers or updates them with BankAccountSetTask.
 */
public class BankAccountFragment extends Fragment {
    private EditText bankCode;
    private EditText branch;
    private EditText account;
    private EditText holder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView state = new TextView(getContext());
        state.setText("狀態: " + args.getString("state", ""));
        layout.addView(state);
        bankCode = field(layout, "銀行代碼", args.getString("bankCode", ""));
        branch = field(layout, "分行代碼", args.getString("bankDeptCode", ""));
        account = field(layout, "帳號", args.getString("bankAccount", ""));
        holder = field(layout, "戶名", args.getString("bankAccountUser", ""));
        Button save = new Button(getContext());
        save.setText("儲存");
        save.setOnClickListener(v -> save());
        layout.addView(save);
        return layout;
    }

    private EditText field(LinearLayout layout, String label, String value) {
        TextView name = new TextView(getContext());
        name.setText(label);
        layout.addView(name);
        EditText edit = new EditText(getContext());
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setText(value);
        layout.addView(edit);
        return edit;
    }

    private void save() {
        new BankAccountSetTask(bankCode.getText().toString(), branch.getText().toString(), account.getText().toString(),
                holder.getText().toString(), new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                if (getContext() != null) Toast.makeText(getContext(), "帳號已儲存", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Object result, String request, String response, Exception e) {
                if (getContext() != null) Toast.makeText(getContext(), "儲存失敗", Toast.LENGTH_SHORT).show();
            }
        }).execute();
    }
}
