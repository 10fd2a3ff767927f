package bank;

import org.json.JSONObject;

/**
 * The driver's bank account as the server keeps it: its state, bank and branch code, account number
 * and holder, and whether the driver may register ("R") or update ("U") it.
 */
public class BankAccountInfo {
    private final String state;
    private final String bankCode;
    private final String bankDeptCode;
    private final String bankAccount;
    private final String bankAccountUser;
    private final String canEditFlag;

    public BankAccountInfo(JSONObject json) {
        state = json.optString("state");
        bankCode = json.optString("bank_code");
        bankDeptCode = json.optString("bank_branch");
        bankAccount = json.optString("bank_account");
        bankAccountUser = json.optString("account_name");
        canEditFlag = json.optString("canEditFlag");
    }

    public String getState() {
        return state;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankDeptCode() {
        return bankDeptCode;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankAccountUser() {
        return bankAccountUser;
    }

    public String getCanEditFlag() {
        return canEditFlag;
    }
}
