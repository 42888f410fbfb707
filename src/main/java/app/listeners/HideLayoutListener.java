package app.listeners;

import android.view.View;
import android.widget.RelativeLayout;

public final class HideLayoutListener implements View.OnClickListener
{
    public final RelativeLayout layout;
    
    public HideLayoutListener(final RelativeLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onClick(final View view) {
        // GONE, so the layout is hidden and also stops taking space.
        this.layout.setVisibility(View.GONE);
    }
}
