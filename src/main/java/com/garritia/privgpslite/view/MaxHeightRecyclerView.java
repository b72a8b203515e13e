package com.garritia.privgpslite.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context, null, 0);
    }


    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // limit the height to 65% of the available height
        heightSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightSpec) * 0.65), MeasureSpec.AT_MOST);
        // AT_MOST lets the list be shorter than the cap. Example: 1000 px available gives at most
        // 650 px.
        super.onMeasure(widthSpec, heightSpec);
    }
}
