/*
 * Shows a list of NotiVO notices, each preceded by a transparent spacer row, with one more spacer
 * closing the list. getCount lays out 2n + 1 rows, and getView treats even positions as spacers
 * and odd positions as notices that getItem finds by halving the position. A notice row expands or
 * collapses according to the record's isOpen flag. When open it shows the date, the description
 * and a bottom indicator with a wrapping title; when closed it shows one ellipsized title line and
 * a right indicator. Row views are recycled through a holder kept in each view's tag.
 */
package com.zalnolin.androidtourjeju.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.vo.NotiVO;

import java.util.ArrayList;

/**
 * 푸시 알림 Adapter
 */
public class Adt_Noti extends BaseAdapter { // 푸시 알림 Adapter

    private LayoutInflater    inflater;
    private Context           context;
    private NotiViewHolder    holder;
    private ArrayList<NotiVO> arrNoti;      // 푸시 알림 주제 리스트

    /**
     * 생성자 - 푸시 알림 리스트를 셋 해준다
     *
     * @param context Activity Context
     * @param arrNoti 푸시 알림 주제 리스트
     */
    public Adt_Noti(Context context, ArrayList<NotiVO> arrNoti) { // 푸시 알림 Adapter

        this.context = context;
        this.arrNoti = arrNoti;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // An empty list gives no rows at all; without this check the formula below would still
        // show one lone spacer.
        if (arrNoti.size() == 0) {
            return 0;
        }

        // Two notices give 5 rows: spacers at 0, 2 and 4, and notices at 1 and 3.
        return arrNoti.size() * 2 + 1;
    }

    @Override
    public Object getItem(int po) {

        // Notice i sits at position 2i+1, so halving finds it: position 3 gives index 1. Even
        // positions also map here, but getView never asks for them.
        return arrNoti.get(po / 2);
    }

    @Override
    public long getItemId(int po) {

        // Each notice shares its id with the spacer just before it: positions 0 and 1 both give 0.
        return po / 2;
    }

    @Override
    public View getView(int po, View v, ViewGroup vg) {

        if (v == null) {
            holder = new NotiViewHolder();

            v = inflater.inflate(R.layout.adt_noti, vg, false);

            holder.tvDate = (TextView) v.findViewById(R.id.tv_noti_date);
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_noti_title);
            holder.tvDesc = (TextView) v.findViewById(R.id.tv_noti_desc);
            holder.ivRight = (ImageView) v.findViewById(R.id.iv_noti_right_identity);
            holder.ivBottom = (ImageView) v.findViewById(R.id.iv_noti_bottom_identity);
            v.setTag(holder);

        } else {
            holder = (NotiViewHolder) v.getTag();

        }

        switch (po % 2) {
            case 0: {// top 블랭크 구간

                holder.tvDate.setVisibility(View.GONE);
                holder.tvDesc.setVisibility(View.GONE);
                holder.tvTitle.setVisibility(View.GONE);
                holder.ivRight.setVisibility(View.GONE);
                holder.ivBottom.setVisibility(View.GONE);

                // getColor(int, Theme) exists from API 23 (M); older devices need the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    v.setBackgroundColor(context.getResources().getColor(R.color
                            .transperent, null));
                } else {
                    v.setBackgroundColor(context.getResources().getColor(R.color
                            .transperent));
                }

                v.setMinimumHeight(40);
                break;
            }

            case 1: {// 알림 내용 구간

                // Restores a white background, since a recycled spacer row was made transparent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    v.setBackgroundColor(context.getResources().getColor(R.color
                            .white, null));
                } else {
                    v.setBackgroundColor(context.getResources().getColor(R.color
                            .white));
                }

                holder.tvTitle.setVisibility(View.VISIBLE);

                final NotiVO vo = (NotiVO) getItem(po);

                // The open and closed states swap the right and bottom indicators and switch the
                // title between wrapping and a single line ending in an ellipsis.
                if (vo.isOpen()) {
                    holder.tvDate.setVisibility(View.VISIBLE);
                    holder.tvDesc.setVisibility(View.VISIBLE);

                    holder.ivRight.setVisibility(View.GONE);
                    holder.ivBottom.setVisibility(View.VISIBLE);
                    holder.tvTitle.setSingleLine(false);


                } else {

                    holder.tvDate.setVisibility(View.GONE);
                    holder.tvDesc.setVisibility(View.GONE);

                    holder.ivRight.setVisibility(View.VISIBLE);
                    holder.ivBottom.setVisibility(View.GONE);
                    holder.tvTitle.setSingleLine(true);
                    holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);

                }

                // All three texts are set in both states, so the hidden date and description are
                // already filled in when the notice is shown open.
                holder.tvDate.setText(vo.getNotiDate());
                holder.tvTitle.setText(vo.getNotiTitle());
                holder.tvDesc.setText(vo.getNotiDesc());

                break;
            }
        }

        return v;
    }

    private class NotiViewHolder {
        TextView tvDate;
        TextView tvTitle;
        TextView tvDesc;

        ImageView ivRight;
        ImageView ivBottom;
    }

}
