/*
 * Payee-selection step of the transfer flow. onViewCreated starts two independent requests, one
 * for the user's head image and one for the first contacts page. Each contacts callback appends
 * its page to mContactList and requests the next page until totalPage is reached. A typed login
 * that passes isLoginName, or a tapped contact, goes to queryPayee. queryPayee wraps the lookup in
 * a progress dialog, then starts the amount screen with the extras "payeename" and "loginname".
 * When that screen returns TRANSFER_RESULT_CODE, the hosting activity passes the code up and
 * finishes.
 */
package com.velvilor.wallet.charge_transfer_withdraw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPStringUtil;
import com.velvilor.wallet.bizbase.helper.SPThemeHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseFragment;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPTransferAmountInputActivity;
import com.velvilor.wallet.charge_transfer_withdraw.adapter.SPTransferContactsAdapter;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPContactsDetail;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPHeadimgResp;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPTransContactsReq;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPTransUserInfoReq;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPUserHeaderReq;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPTransQueryContactsResp;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPTransQueryPayeeResp;
import com.velvilor.wallet.framework.utils.SPEditTextNullChecker;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;

/**
 * 转账：选择收款人
 * <p>
 * The payee is typed (mobile number or email) or picked from the recent contacts; the payee is
 * looked up and the amount page opens with the payee's real name and login name.
 */
public class SPTransferInputNumberFragment extends SPBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Sent as pageSize on every contacts request; the server's totalPage decides how many pages of
     * 20 are chained.
     */
    private static final String PAGE_SIZE = "20";
    /**
     * The amount page passes this up when the transfer has finished.
     */
    private static final int TRANSFER_RESULT_CODE = 50002;

    private EditText mInputNumber;
    private Button mNextBtn;
    private TextView mContactsTitle;
    private ImageView mUserHead;
    private SPTransferContactsAdapter mContactsAdapter;
    /**
     * Filled by the contacts callbacks and cleared when page 1 arrives; it is given to the adapter
     * once in onViewCreated, and later changes only notify the adapter.
     */
    private final ArrayList<SPContactsDetail> mContactList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return setContentView(R.layout.wifipay_fragment_transfer_input_number);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputNumber = (EditText) view.findViewById(R.id.wifipay_transfer_input_number);
        mNextBtn = (Button) view.findViewById(R.id.wifipay_transfer_btn_next);
        mContactsTitle = (TextView) view.findViewById(R.id.wifipay_transfer_contacts_title);
        mUserHead = (ImageView) view.findViewById(R.id.wifipay_transfer_user_head);
        ListView contactsView = (ListView) view.findViewById(R.id.wifipay_transfer_contacts_list);
        SPThemeHelper.setButtonBackGround(mNextBtn);
        SPThemeHelper.setButtonTextColor(mNextBtn);

        // The next button is enabled only while a payee is typed.
        SPEditTextNullChecker checker = new SPEditTextNullChecker();
        checker.addNeedCheckView(mInputNumber);
        checker.addNeedEnabledView(mNextBtn);
        mNextBtn.setOnClickListener(this);

        mContactsAdapter = new SPTransferContactsAdapter(getActivity());
        // The empty list is bound before any request goes out, so the callbacks only have to
        // notify.
        mContactsAdapter.refreshAdapter(mContactList);
        contactsView.setAdapter(mContactsAdapter);
        contactsView.setOnItemClickListener(this);
        // The title stays hidden until a page yields at least one usable contact.
        mContactsTitle.setVisibility(View.GONE);

        // The two requests run independently; a failure in either leaves the page usable.
        queryUserHeader();
        queryContacts(1);
    }

    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_transfer_btn_next) {
            // Trimmed so spaces around a pasted number do not fail the format check.
            String loginName = mInputNumber.getText().toString().trim();
            if (!isLoginName(loginName)) {
                toast(getString(R.string.wifipay_transfer_payee_error));
                return;
            }
            queryPayee(loginName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A contact with no login name is ignored rather than looked up; a tapped contact skips
        // isLoginName.
        SPContactsDetail contact = (SPContactsDetail) mContactsAdapter.getItem(position);
        if (contact != null && !TextUtils.isEmpty(contact.payeeLoginName)) {
            queryPayee(contact.payeeLoginName);
        }
    }

    /**
     * A payee login is an 11-digit mobile number or an email address.
     */
    private boolean isLoginName(String loginName) {
        if (TextUtils.isEmpty(loginName)) {
            return false;
        }
        // The mobile pattern needs a leading 1 plus ten digits: "12345678901" passes, "1234567890"
        // (10 digits) fails; anything else must pass SPStringUtil.checkEmail.
        return loginName.matches("^1\\d{10}$") || SPStringUtil.checkEmail(loginName);
    }

    /**
     * 当前用户头像
     */
    private void queryUserHeader() {
        SPUserHeaderReq req = new SPUserHeaderReq();
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHeadimgResp>() {
            @Override
            public void onSuccess(SPHeadimgResp resp, Object extra) {
                // getActivity() guards against a reply arriving after the fragment has been
                // detached; an empty icon keeps the default head.
                if (resp != null && resp.resultObject != null && !TextUtils.isEmpty(resp.resultObject.icon)
                        && getActivity() != null) {
                    SPEasyImageLoader.getInstance(getActivity()).bindImageToView(resp.resultObject.icon, mUserHead,
                            R.drawable.wifipay_transfer_default_head, R.drawable.wifipay_transfer_default_head);
                }
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // The default head stays; nothing to tell the user.
                return true;
            }
        });
    }

    /**
     * 最近联系人: the pages are fetched one after another until totalPage.
     */
    private void queryContacts(final int pageNo) {
        SPTransContactsReq req = new SPTransContactsReq();
        // pageNo is final so each callback knows which page it holds, whether to clear, and which
        // page to request next.
        req.addParam("pageNo", String.valueOf(pageNo));
        req.addParam("pageSize", PAGE_SIZE);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPTransQueryContactsResp>() {
            @Override
            public void onSuccess(SPTransQueryContactsResp resp, Object extra) {
                if (resp == null || resp.resultObject == null || getActivity() == null) {
                    return;
                }
                // Only page 1 clears, so a fresh chain resets the list and later pages append.
                if (pageNo == 1) {
                    mContactList.clear();
                }
                if (resp.resultObject.contactList != null) {
                    for (SPContactsDetail contact : resp.resultObject.contactList) {
                        // The list masks the login name, which needs at least 7 characters.
                        if (contact != null && contact.payeeLoginName != null && contact.payeeLoginName.length() >= 7) {
                            mContactList.add(contact);
                        }
                    }
                }
                mContactsAdapter.notifyDataSetChanged();
                // Re-evaluated after every page, because the filter above may drop every contact
                // on a page.
                mContactsTitle.setVisibility(mContactList.isEmpty() ? View.GONE : View.VISIBLE);
                int totalPage = 1;
                try {
                    // parseInt also throws NumberFormatException for null, so a null total lands
                    // in the catch too.
                    totalPage = Integer.parseInt(resp.resultObject.totalPage);
                } catch (NumberFormatException e) {
                    // A missing total means one page.
                }
                // Example: totalPage "3" requests pages 1, 2 and 3 in turn; each request starts
                // only after the previous page succeeded, and an error ends the chain.
                if (pageNo < totalPage) {
                    queryContacts(pageNo + 1);
                }
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // Without contacts the payee is simply typed.
                return true;
            }
        });
    }

    /**
     * 查询收款人
     */
    private void queryPayee(final String loginName) {
        SPTransUserInfoReq req = new SPTransUserInfoReq();
        req.addParam("payeeLoginName", loginName);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPTransQueryPayeeResp>() {
            @Override
            public void onBefore(Object extra) {
                super.onBefore(extra);
                // Shown here and dismissed in onAfter, so the user cannot fire a second lookup
                // over it.
                showPayProgress();
            }

            @Override
            public void onSuccess(SPTransQueryPayeeResp resp, Object extra) {
                // A detached fragment cannot start the next screen, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), SPTransferAmountInputActivity.class);
                // A reply without resultObject still opens the amount page, with an empty payee
                // name.
                intent.putExtra("payeename", resp.resultObject == null ? "" : resp.resultObject.trueName);
                intent.putExtra("loginname", loginName);
                // Request code 0; onActivityResult checks only the result code.
                startActivityForResult(intent, 0);
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                // Returning false leaves the shared network error codes to the general handler;
                // any other failure is shown as an alert and consumed.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                alert(error.getMessage());
                return true;
            }

            @Override
            public void onAfter(Object extra) {
                super.onAfter(extra);
                dismissProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished transfer closes the payee page too, and its caller learns the result.
        if (TRANSFER_RESULT_CODE == resultCode && getActivity() != null) {
            // setResult is called before finish so that the caller receives the code.
            getActivity().setResult(TRANSFER_RESULT_CODE);
            getActivity().finish();
        }
    }
}
