package com.syradex.vclaim;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syradex.vclaim.activity.ClaimSettlementActivity;
import com.syradex.vclaim.activity.EngineerDashboardActivity;


import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Reaches the claim list as the engineer does, and reads its rows and dialogs. */
public abstract class ClaimListTestCase extends BackendTestCase {

    /** Logs in as engineer1 (CLM1001 Assigned, CLM1002 New, CLM1003 Assigned), opens Claim Settlement. */
    protected ClaimSettlementActivity engineerClaims() {
        EngineerDashboardActivity dashboard = loginAs("engineer1", "Engineer@123", EngineerDashboardActivity.class);
        dashboard.findViewById(R.id.linClaimSettlement).performClick();
        return loaded(openNext(dashboard, ClaimSettlementActivity.class));
    }

    /** Waits until the claims (or the empty text) show. */
    protected static ClaimSettlementActivity loaded(ClaimSettlementActivity claims) {
        ListView list = claims.findViewById(R.id.lvClaimList);
        View empty = claims.findViewById(R.id.ll_nodata_retry);
        idleUntil(() -> list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        shadowOf(list).populateItems();
        return claims;
    }

    protected static String row(ClaimSettlementActivity claims, int row) {
        View child = ((ListView) claims.findViewById(R.id.lvClaimList)).getChildAt(row);
        return text(child, R.id.tv_custname) + "\n" + text(child, R.id.tv_claim_policy_number);
    }

    /** Taps the claim's row and returns the options dialog it shows. */
    protected static View tapClaim(ClaimSettlementActivity claims, int row) {
        ((ListView) claims.findViewById(R.id.lvClaimList)).getChildAt(row).performClick();
        return lastDialog(claims);
    }

    /** The DialogPlus shown last: it is the last child of the content view. */
    protected static View lastDialog(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Taps outside the dialog, which closes it. */
    protected static void dismiss(View dialog) {
        dialog.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
