// Stand-in for the PhotoView library's zoomable image widget, which no registry here serves:
// a plain ImageView that shows the image without zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * The only constructor here; the library also takes Context alone or a style argument.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
