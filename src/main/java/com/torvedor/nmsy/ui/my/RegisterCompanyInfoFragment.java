/*
 * Lets the user enter a taxpayer identification number, asks the hosting activity for matching
 * records, and shows them through a CompanyInfoAdapter. The click handler casts the host to
 * RegisterActivity and calls hasDuplicateCompany, findCompaniesByTaxId and removeFragment on it,
 * so the fragment only works inside that activity. Once a lookup finds records, the input and the
 * complete button are locked, which keeps the shown list tied to the entered number. The activity
 * reads the outcome back through getCompanyInfos and getTaxId.
 */
package com.torvedor.nmsy.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.bean.ZhuCeNaShuiRenXinXiCheck;
import com.torvedor.nmsy.utils.ToastUtil;

import java.util.List;

public class RegisterCompanyInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the trimmed number from the last press of the complete button.
     */
    private String taxId;

    private RecyclerView recyclerView;
    private EditText taxIdInput;
    private Button completeButton;
    private Button clearButton;
    private View dividerView;
    private CompanyInfoAdapter adapter;
    /**
     * Null until the complete button reaches a lookup. After that it is the list returned by the
     * activity, and the same list the adapter displays.
     */
    private List<ZhuCeNaShuiRenXinXiCheck> companyInfos;


    /**
     * The arguments bundle is created empty; no values are passed in.
     */
    public static RegisterCompanyInfoFragment newInstance() {
        RegisterCompanyInfoFragment fragment = new RegisterCompanyInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_company_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 初始化布局控件
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.company_detail_info_rv);
        taxIdInput = (EditText) view.findViewById(R.id.naShuiRenShiBieMa_name_et);
        completeButton = (Button) view.findViewById(R.id.complete_input_btn);
        clearButton = (Button) view.findViewById(R.id.clear_input_btn);
        dividerView = view.findViewById(R.id.input_btn_divider_v);
        completeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Turns off nested scrolling on the list so it does not scroll separately from its parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 获得返回的企业信息
     */
    public List<ZhuCeNaShuiRenXinXiCheck> getCompanyInfos() {
        return companyInfos;
    }

    /**
     * 获取输入的识别码
     */
    public String getTaxId(){
        // Returns an empty string before the view exists, so the activity can call this at any
        // point; otherwise it returns the trimmed input.
        if (taxIdInput == null){
            return "";
        }
        return taxIdInput.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {
        // Assumes the host is RegisterActivity; any other host would fail this cast on the first
        // click.
        RegisterActivity activity = (RegisterActivity)getActivity();
        switch (v.getId()) {
            case R.id.complete_input_btn:

                taxId = taxIdInput.getText().toString().trim();
                // The activity is given this fragment so it can compare the number against the
                // other entries; a duplicate stops the lookup with a message.
                if (activity.hasDuplicateCompany(taxId, this)){
                    ToastUtil.showToast(getActivity(),"纳税人识别号不能重复");
                }  else if ("".equals(taxId)){
                    ToastUtil.showToast(getActivity(), getString(R.string.regtister_nashuirenzhibiema_name_hint));
                } else {
                    companyInfos = activity.findCompaniesByTaxId(taxId);
                    // With at least one result, the entry is locked: the input is disabled, the
                    // complete button and its divider are hidden, and a new adapter is bound. With
                    // zero results nothing is locked, and a not-found message lets the user edit
                    // and retry.
                    if (companyInfos.size() > 0){
                        taxIdInput.setEnabled(false);
                        completeButton.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                        adapter = new CompanyInfoAdapter(companyInfos);
                        recyclerView.setAdapter(adapter);
                    } else {
                        ToastUtil.showToast(getActivity(),"未查询到纳税人信息");
                    }
                }
                break;
            case R.id.clear_input_btn:
                // The clear button asks the activity to remove this whole fragment rather than
                // just emptying the field.
                activity.removeFragment(this);
                break;
        }
    }
}
