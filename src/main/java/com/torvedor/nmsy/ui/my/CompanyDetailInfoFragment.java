/*
 * Shows one company's details as a card and lets the user start unbinding it. newInstance packs
 * the company object and a tag into the argument bundle, onCreate unpacks them into fields, and
 * onViewCreated looks up the views and fills them. Pressing the delete button hands the company's
 * DJXH, name and tag to the hosting CompanyInfoManagementActivity, which asks for confirmation and
 * sends the request. The tag lets that activity find and remove this card once the server agrees.
 */
package com.torvedor.nmsy.ui.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.bean.PersonCenterCompanyInfo;

public class CompanyDetailInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private PersonCenterCompanyInfo companyInfo;
    /**
     * The tag the card was added under, passed back to the activity so it can find this fragment
     * with findFragmentByTag.
     */
    private String tag;

    private TextView companyNameTv;
    private TextView taxIdTv;
    private TextView investorTv;
    private TextView businessAddressTv;

    private Button deleteBtn;

    /**
     * The framework re-creates fragments through this constructor, so the company and tag must
     * travel in the arguments bundle, not constructor parameters.
     */
    public CompanyDetailInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param companyInfo the company shown by this fragment.
     * @param param2 the tag under which the fragment is added.
     * @return A new instance of fragment CompanyDetailInfoFragment.
     */
    public static CompanyDetailInfoFragment newInstance(PersonCenterCompanyInfo companyInfo, String param2) {
        CompanyDetailInfoFragment fragment = new CompanyDetailInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, companyInfo);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindData() {
        companyNameTv.setText(companyInfo.getNSRMC());
        taxIdTv.setText(companyInfo.getNSRSBH());
        investorTv.setText(companyInfo.getFDDBRXM());
        businessAddressTv.setText(companyInfo.getZCDZ());

        // The delete button stays visible unless getLogin() is exactly "Y"; writing the literal
        // first also keeps a null value from throwing.
        if ("Y".equals(companyInfo.getLogin()))
            deleteBtn.setVisibility(View.GONE);
    }

    private void initViews(View view) {
        companyNameTv = (TextView)view.findViewById(R.id.company_name_tv);
        taxIdTv = (TextView)view.findViewById(R.id.naShuiRenShiBieMa_tv);
        investorTv = (TextView)view.findViewById(R.id.investor_tv);
        businessAddressTv = (TextView)view.findViewById(R.id.business_address_tv);
        deleteBtn = (Button)view.findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);

        // Runs only after every view above is looked up, since bindData writes into them.
        bindData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast needs this fragment to be hosted by CompanyInfoManagementActivity; under
            // any other activity it throws ClassCastException.
            case R.id.delete_btn:
                ((CompanyInfoManagementActivity)getActivity()).confirmUnbind(companyInfo.getDJXH(),
                        companyInfo.getNSRMC(), tag);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyInfo = (PersonCenterCompanyInfo) getArguments().getSerializable(ARG_PARAM1);
            tag = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_company_detail_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only once the layout is inflated, so lookup and binding happen here rather
        // than in onCreate.
        initViews(view);
    }
}
