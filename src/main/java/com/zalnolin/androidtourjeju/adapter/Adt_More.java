/*
 * Builds a fixed thirteen-row settings menu whose row layouts are chosen purely by position, not
 * by a data list. getView inflates or reuses a row and resets its background and height. A switch
 * on the position then picks a display mode and sets the title, icon and listeners, while
 * setHolderContents turns that mode number into which child views are visible. Rows 0, 5, 8 and 10
 * are thin gray spacers between groups. The new-book and new-notice flags come only from the
 * constructor, while location state is read from IL_GPS each time its row is bound.
 */
package com.zalnolin.androidtourjeju.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.listener.Ltn_OneClick;
import com.zalnolin.androidtourjeju.util.IL_GPS;

/**
 * 더보기 Adapter
 */
public class Adt_More extends BaseAdapter {

    private LayoutInflater     inflater;
    private Context            context;
    private MoreViewHolder     holder;
    /**
     * One listener is shared by all four language buttons on row 1, so it must tell them apart by
     * the clicked view.
     */
    private Ltn_OneClick       languageClick;
    /**
     * These decide whether the "new" icon shows on the notice row (9) and the book row (6); they
     * are set only by the constructor.
     */
    private boolean            isNewNoti;
    private boolean            isNewBook;


    /**
     * Queried whenever row 4 is bound, so the location on/off icon reflects the state at that
     * moment.
     */
    private IL_GPS gps;


    /**
     * 생성자
     *
     * @param context Activity Context
     */
    public Adt_More(Context context, Ltn_OneClick languageClick, boolean isNewBook, boolean
            isNewNoti) {
        this.context = context;
        gps = new IL_GPS(this.context);
        this.languageClick = languageClick;
        this.isNewBook = isNewBook;
        this.isNewNoti = isNewNoti;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // The row count is fixed; adding a row means raising this number and adding a matching
        // case in getView.
        return 13;
    }

    @Override
    public Object getItem(int po) {

        // No row is backed by a data object and every id is 0, so callers must react to the
        // position alone.
        return null;
    }

    @Override
    public long getItemId(int po) {

        return 0;
    }

    @Override
    public View getView(int po, View v, ViewGroup vg) {

        if (v == null) {
            v = inflater.inflate(R.layout.adt_more, vg, false);
            holder = new MoreViewHolder();
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_more_title);
            holder.tvCallNumber = (TextView) v.findViewById(R.id.tv_more_call_number);
            holder.tvVersion = (TextView) v.findViewById(R.id.tv_more_version);
            holder.ivTitleIcon = (ImageView) v.findViewById(R.id.iv_more_title_icon);
            holder.ivRightIdentity = (ImageView) v.findViewById(R.id.iv_more_right_identity);


            holder.llLanguage = (LinearLayout) v.findViewById(R.id.ll_more_language);

            holder.btnKr = (Button) v.findViewById(R.id.btn_korean);
            holder.btnJa = (Button) v.findViewById(R.id.btn_japanese);
            holder.btnCh = (Button) v.findViewById(R.id.btn_chinese);
            holder.btnEn = (Button) v.findViewById(R.id.btn_english);

            v.setTag(holder);

        } else {
            holder = (MoreViewHolder) v.getTag();
        }

        // Only spacer rows below change these, so a recycled spacer gets the row's own look back.
        v.setBackgroundColor(context.getResources().getColor(R.color.white));
        v.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.more_row_height));

        // Each case calls setHolderContents, which first hides all child views, so a recycled row
        // never keeps parts from its previous position.
        switch (po) {
            case 0:
            case 5:
            case 8:
            case 10:

                // Mode 0 matches no case in setHolderContents, so every child view stays hidden
                // and the row is blank.
                setHolderContents(holder, 0);

                // Resources.getColor(int, Theme) exists from API 23 (M); older devices need the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    v.setBackgroundColor(context.getResources().getColor(R
                            .color.grayBackgroundColor, null));
                } else {
                    v.setBackgroundColor(context.getResources().getColor(R
                            .color.grayBackgroundColor));
                }

                // Overrides the full row height set above, making spacers 20 px tall.
                v.setMinimumHeight(20);
                break;


            case 1:
                setHolderContents(holder, 5);

                holder.tvTitle.setText(context.getString(R.string.menu_language));

                // Listeners are set on each bind because the row view may be newly inflated or
                // recycled from another position.
                holder.btnKr.setOnClickListener(languageClick);
                holder.btnJa.setOnClickListener(languageClick);
                holder.btnCh.setOnClickListener(languageClick);
                holder.btnEn.setOnClickListener(languageClick);
                break;

            case 2:
                // Mode 1 shows the title and the version text; the version text itself is not set
                // here.
                setHolderContents(holder, 1);
                holder.tvTitle.setText(context.getString(R.string.menu_version));
                break;


            case 3:
                // Mode 2 shows only the title and a right arrow.
                setHolderContents(holder, 2);
                holder.tvTitle.setText(context.getString(R.string.menu_push));
                holder.ivTitleIcon.setImageResource(R.drawable.icon_new);
                break;

            case 4:
                Log.e("vsvsvsvsvsvs", gps.isGetLocation() + "<-----");
                // Mode 4 shows the title, the title icon and a right arrow; the icon is then
                // chosen as on or off from the GPS helper.
                setHolderContents(holder, 4);
                holder.tvTitle.setText(context.getString(R.string.menu_loc));
                holder.ivTitleIcon.setImageResource(gps.isGetLocation() ? R.drawable.icon_on : R
                        .drawable.icon_off);
                break;


            case 6:
                setHolderContents(holder, 4);
                holder.tvTitle.setText(context.getString(R.string.menu_book));
                holder.ivTitleIcon.setImageResource(R.drawable.icon_new);
                // Mode 4 made the title icon visible; this hides it again unless the new-book flag
                // is set.
                holder.ivTitleIcon.setVisibility(isNewBook ? View.VISIBLE : View.GONE);
                break;

            case 7:
                // Mode 3 shows the title, the call number text and a call icon on the right.
                setHolderContents(holder, 3);
                holder.tvTitle.setText(context.getString(R.string.menu_call));
                break;

            case 9:
                setHolderContents(holder, 4);
                holder.tvTitle.setText(context.getString(R.string.menu_noti));
                holder.ivTitleIcon.setImageResource(R.drawable.icon_new);
                holder.ivTitleIcon.setVisibility(isNewNoti ? View.VISIBLE : View.GONE);
                break;

            case 11:
                // Setting the text before setHolderContents is fine, because that method only
                // changes visibility, not content.
                holder.tvTitle.setText(context.getString(R.string.menu_service));
                setHolderContents(holder, 2);
                break;

            case 12:
                holder.tvTitle.setText(context.getString(R.string.menu_info));
                setHolderContents(holder, 2);
                break;

        }

        return v;
    }

    /**
     * Turns a mode number into a set of visible child views: everything is hidden first, then the
     * mode shows its subset. Modes are 1 title and version, 2 title and arrow, 3 title, call
     * number and call icon, 4 title, title icon and arrow, and 5 title and language buttons. Any
     * other value, such as the 0 used for spacers, leaves the row blank.
     */
    private void setHolderContents(MoreViewHolder holder, int useInfo) {

        holder.tvTitle.setVisibility(View.GONE);
        holder.tvCallNumber.setVisibility(View.GONE);
        holder.tvVersion.setVisibility(View.GONE);
        holder.ivTitleIcon.setVisibility(View.GONE);
        holder.ivRightIdentity.setVisibility(View.GONE);
        holder.llLanguage.setVisibility(View.GONE);


        switch (useInfo) {
            case 1:
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvVersion.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.ivRightIdentity.setVisibility(View.VISIBLE);
                // The right image view is shared between the arrow and the call icon, so each mode
                // that shows it must set its drawable.
                holder.ivRightIdentity.setImageResource(R.drawable.arrow_right);
                break;
            case 3:
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvCallNumber.setVisibility(View.VISIBLE);
                holder.ivRightIdentity.setVisibility(View.VISIBLE);
                holder.ivRightIdentity.setImageResource(R.drawable.icon_call);
                break;
            case 4:
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.ivTitleIcon.setVisibility(View.VISIBLE);
                holder.ivRightIdentity.setVisibility(View.VISIBLE);
                holder.ivRightIdentity.setImageResource(R.drawable.arrow_right);
                break;
            case 5:
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.llLanguage.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class MoreViewHolder {

        Button btnKr, btnJa, btnCh, btnEn;
        TextView tvTitle;
        TextView tvCallNumber;
        TextView tvVersion;
        ImageView ivTitleIcon;
        ImageView ivRightIdentity;

        LinearLayout llLanguage;
    }

}
