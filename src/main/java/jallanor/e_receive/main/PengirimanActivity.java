/*
 * Displays the activity_pengiriman layout; it attaches no listeners and holds no state.
 */
package jallanor.e_receive.main;

import android.os.Bundle;

import jallanor.e_receive.R;

public class PengirimanActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengiriman);
    }
}
