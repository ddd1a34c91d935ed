/*
 * Adapts a list of BookVO records into a list view where each record takes two rows: an empty
 * spacer row followed by a row with the record's thumbnail and title. getCount doubles the list
 * size, and getView maps an adapter position back to a record index by halving it. Even positions
 * are therefore always spacers and odd positions are always records. Row views are recycled
 * through a holder stored in each row's tag, and the constructor initializes the ImageLoader
 * singleton.
 */
package com.zalnolin.androidtourjeju.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnolin.androidtourjeju.AppLab;
import com.zalnolin.androidtourjeju.R;
import com.zalnolin.androidtourjeju.vo.BookVO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 책 Adapter
 */
public class Adt_Book extends BaseAdapter { // 책 어댑터

    private LayoutInflater                           inflater;
    private Context                                  context;
    /**
     * Each record i fills adapter positions 2i (spacer) and 2i+1 (content).
     */
    private ArrayList<BookVO>                        arrBook;            // 책 데이터 리스트
    /**
     * Holds the holder of the row most recently bound in getView; it is reassigned on every call.
     */
    private BookViewHolder                           holder;
    private ImageLoader                              imageLoader;

    /**
     * 생성자 - 책 데이터 리스트를 셋 해준다.
     */
    public Adt_Book(Context context, ArrayList<BookVO> arrBook) { // 책 어댑터

        this.context = context;
        this.arrBook = arrBook;
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Initializes the process-wide ImageLoader singleton with the default configuration for
        // this context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {

        // Two rows per record and no trailing spacer: three records give 6 rows, with spacers at
        // 0, 2 and 4 and records at 1, 3 and 5.
        return arrBook.size() * 2;
    }

    @Override
    public Object getItem(int position) {

        return arrBook.get(position);
    }

    @Override
    public long getItemId(int po) {

        return po;
    }

    @Override
    public View getView(int po, View v, ViewGroup vg) {

        if (v == null) {

            v = inflater.inflate(R.layout.adt_book, vg, false);
            holder = new BookViewHolder();

            holder.rlImage = (RelativeLayout) v.findViewById(R.id.rl_book_image);
            holder.rlTitle = (RelativeLayout) v.findViewById(R.id.rl_book_title);
            holder.tvTitle = (TextView) v.findViewById(R.id.tv_book_title);
            holder.ivThumb = (ImageView) v.findViewById(R.id.iv_book_thumb);
            holder.ivLine = (ImageView) v.findViewById(R.id.iv_book_row_line);

            v.setTag(holder);

        } else {

            holder = (BookViewHolder) v.getTag();

        }

        switch (po % 2) {

            case 0 : // top 블랭크 구간

                // A recycled content row may be reused here, so every part is hidden and only the
                // 40 px minimum height remains.
                holder.rlTitle.setVisibility(View.GONE);
                holder.rlImage.setVisibility(View.GONE);
                holder.ivLine.setVisibility(View.GONE);
                v.setMinimumHeight(40);
                break;

            case 1 : // 사진 및 타이틀 구간

                // Halving drops the spacer rows: position 5 gives 5 / 2 = 2, the third record.
                BookVO vo = (BookVO) getItem(po / 2);

                // Restores the parts that a recycled spacer row had hidden.
                holder.rlTitle.setVisibility(View.VISIBLE);
                holder.rlImage.setVisibility(View.VISIBLE);
                holder.ivLine.setVisibility(View.VISIBLE);

                Log.d("Book Adt", vo.getThumbUrl());

                AppLab.setImage(vo.getThumbUrl(), holder.ivThumb);
                holder.tvTitle.setText(vo.getDataTitle());
                break;

        }

        return v;
    }

    private class BookViewHolder {

        RelativeLayout rlImage;
        RelativeLayout rlTitle;
        TextView tvTitle;
        ImageView ivThumb;
        ImageView ivLine;
    }

}
