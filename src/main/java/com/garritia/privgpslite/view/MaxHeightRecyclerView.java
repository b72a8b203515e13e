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
        // 650 px. Every branch below uses the capped spec.
        if (this.w == null) {
            c(widthSpec, heightSpec);
        } else if (this.w.u()) {
            int widthMode = MeasureSpec.getMode(widthSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);
            this.w.a(this.l, this.pa, widthSpec, heightSpec);
            // heightSpec was rebuilt as AT_MOST above, so this is always false here.
            boolean measureSpecModeIsExactly = (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY);
            if (!measureSpecModeIsExactly && this.v != null) {
                if (this.pa.e == 1) {
                    e();
                }

                this.w.b(widthSpec, heightSpec);
                this.pa.j = true;
                f();
                this.w.d(widthSpec, heightSpec);
                if (this.w.A()) {
                    // When w.A() is true, measuring runs again with the first measured width and
                    // height fixed as EXACTLY.
                    this.w.b(MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY));
                    this.pa.j = true;
                    f();
                    this.w.d(widthSpec, heightSpec);
                }

            }
        } else if (this.B) {
            this.w.a(this.l, this.pa, widthSpec, heightSpec);
        } else {
            if (this.J) {
                this.C();
                this.t();
                this.w();
                this.u();
                RecyclerView.u pa = this.pa;
                if (pa.l) {
                    pa.h = true;
                } else {
                    this.n.b();
                    this.pa.h = false;
                }

                this.J = false;
                this.c(false);
            } else if (this.pa.l) {
                // Keeps the current measured size and returns without measuring again.
                this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
                return;
            }

            // No adapter counts as zero items.
            if (this.v != null) {
                this.pa.f = this.v.getItemCount();
            } else {
                this.pa.f = 0;
            }

            this.C();
            this.w.a(this.l, this.pa, widthSpec, heightSpec);
            this.c(false);
            this.pa.h = false;
        }

    }
}
