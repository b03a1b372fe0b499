/*
 * A named subclass of SubContentAdapter with nothing added. The constructor forwards the context
 * and the list unchanged, and every row, count and click comes from the superclass.
 */
package com.pelvenix.westbengaltourism.Adapters;

import android.content.Context;

import com.pelvenix.westbengaltourism.CustomDataStructures.SubContent;

import java.util.ArrayList;

/**
 * The festivals list of the Bengal festivals page. The festivals come from the same sub-content
 * request as any other content list, so the rows and the detail sheet are SubContentAdapter's.
 */
public class BengaliFestivalsAdapter extends SubContentAdapter {

    public BengaliFestivalsAdapter(Context context, ArrayList<SubContent> data) {
        super(context, data);
    }
}
