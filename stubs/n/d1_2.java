// Stand-in for androidx.appcompat.widget.AppCompatTextView.
package n;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class d1_2 extends AppCompatTextView {
    public d1_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
