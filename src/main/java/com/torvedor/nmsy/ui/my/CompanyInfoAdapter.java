/*
 * Displays taxpayer records in a RecyclerView, one row per record with five text fields and a
 * checkbox. Each record's checked flag is kept in step with its row's checkbox. The adapter keeps
 * the list reference it was given, so checkbox changes are written onto the same record objects
 * the caller holds. CompanyInfoViewHolder finds the row's child views once, and bindInfoViewHolder
 * fills them for a given position.
 */
package com.torvedor.nmsy.ui.my;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvedor.nmsy.R;
import com.torvedor.nmsy.ui.bean.ZhuCeNaShuiRenXinXiCheck;

import java.util.List;

public class CompanyInfoAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports zero rows, so binding is never asked for a position.
     */
    private List<ZhuCeNaShuiRenXinXiCheck> companyInfos;

    public CompanyInfoAdapter(List<ZhuCeNaShuiRenXinXiCheck> companyInfos){
        this.companyInfos = companyInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInfoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInfoViewHolder((CompanyInfoViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return companyInfos == null ? 0 : this.companyInfos.size();
    }

    /**
     * Inflates the row without attaching it to parent, because RecyclerView adds it itself.
     * viewType is ignored, so every row uses the same layout.
     */
    public CompanyInfoViewHolder createInfoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_company_detail_info, parent, false);
        CompanyInfoViewHolder holder = new CompanyInfoViewHolder(view);
        return holder;
    }

    public void bindInfoViewHolder(CompanyInfoViewHolder holder, int position) {
        final ZhuCeNaShuiRenXinXiCheck info = companyInfos.get(position);
        holder.companyNameTv.setText(info.getNSRMC());
        holder.registrationTypeTv.setText(info.getKZZTDJLXMC());
        holder.localTaxTv.setText(info.getKQCCSZTDJBZ());
        holder.taxAuthorityTv.setText(info.getSWJGMC());
        holder.productionAddressTv.setText(info.getSCJYDZ());
        // Only the last row makes its bottom divider visible; with three records, only position 2
        // does.
        if (companyInfos.size() > 0 && position == companyInfos.size() - 1){
            holder.dividerDownView.setVisibility(View.VISIBLE);
        }
        // The listener is cleared before setChecked. Otherwise restoring a recycled row's state
        // would fire the old listener and write the flag into the record that row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(info.isCheck());
        // A user toggle stores the new state on this row's record and then redraws every row.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                info.setCheck(isChecked);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Caches the row's child views so binding does not search the view hierarchy on each pass.
     */
    public static class CompanyInfoViewHolder extends RecyclerView.ViewHolder{

        public View dividerDownView;
        public CheckBox checkBox;
        // 纳税人名称
        public TextView companyNameTv;
        // 课征主体登记类型
        public TextView registrationTypeTv;
        // 跨区域财产税主体登记标志
        public TextView localTaxTv;
        // 主管税务所
        public TextView taxAuthorityTv;
        // 生产经营地址
        public TextView productionAddressTv;

        public CompanyInfoViewHolder(View itemView) {
            super(itemView);
            dividerDownView = itemView.findViewById(R.id.dividerline_down_v);
            checkBox = itemView.findViewById(R.id.company_checkbox_cb);
            companyNameTv = itemView.findViewById(R.id.company_name_tv);
            registrationTypeTv = itemView.findViewById(R.id.keZhengZhuTiDengJiXinXi_name_tv);
            localTaxTv = itemView.findViewById(R.id.kuaQuCaiChanShuiZhuTi_name_tv);
            taxAuthorityTv = itemView.findViewById(R.id.zhuGuanShuiWuSuo_name_tv);
            productionAddressTv = itemView.findViewById(R.id.shengChanJingYingDiZhi_name_tv);

        }
    }
}
