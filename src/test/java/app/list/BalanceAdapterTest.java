/*
 * Drives BalanceAdapter through ListHost: each test adds entries with addEntry, lays the
 * RecyclerView out to get real rows, and checks what a row shows or which screen a tap on it
 * opens. The entry helper fixes balance and date, so only debit, credit and info change between
 * cases. Taps are read back as the Intent that the host's activity was asked to start.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rpo.app.R;
import com.w38s.DepositDetailsActivity;
import com.w38s.SMActivity;
import com.w38s.TransactionDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import model.BalanceEntry;

@RunWith(RobolectricTestRunner.class)
public class BalanceAdapterTest {

    private final BalanceAdapter adapter = new BalanceAdapter();
    private final ListHost host = new ListHost(adapter);

    private static BalanceEntry entry(String debit, String credit, String info) {
        return new BalanceEntry(debit, credit, "90000", info, "2024-01-02");
    }

    /**
     * The amount text, the type label and the icon tint must all use the one color resolved from
     * colorId, so a row is entirely red or entirely green.
     */
    private void assertRow(View row, String amount, int colorId, int typeId, int iconId) {
        int color = host.activity.getColor(colorId);
        TextView amountText = row.findViewById(R.id.amount);
        TextView typeText = row.findViewById(R.id.type);
        ImageView icon = row.findViewById(R.id.icon);
        assertEquals(amount, amountText.getText().toString());
        assertEquals(color, amountText.getCurrentTextColor());
        assertEquals(host.activity.getString(typeId), typeText.getText().toString());
        assertEquals(color, typeText.getCurrentTextColor());
        // Robolectric records the drawable resource the ImageView was loaded from, which is how
        // the upload or download arrow is told apart.
        assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(color, icon.getImageTintList().getDefaultColor());
    }

    @Test
    public void rowsShowDebitOrCreditWithBalanceInfoDateAndFirstRowMargin() {
        adapter.addEntry(entry("2500", "0", "Trx #45"));
        adapter.addEntry(entry("0", "5000", "Deposit BCA #77"));
        View first = host.row(0);
        View second = host.row(1);

        // Each addEntry reports one insertion at the new last position, first 0 and then 1.
        assertEquals(Arrays.asList(0, 1), host.inserted);

        // A debit of "2500" is shown as "-2500" and a credit of "5000" as "+5000", each with its
        // own color, label and arrow.
        assertRow(first, "-2500", R.color.danger, R.string.debit, R.drawable.ic_baseline_upload_24);
        assertRow(second, "+5000", R.color.success, R.string.credit, R.drawable.ic_baseline_download_24);
        assertEquals("Balance: 90000", ((TextView) first.findViewById(R.id.balance)).getText().toString());
        assertEquals("Trx #45", ((TextView) first.findViewById(R.id.info)).getText().toString());
        assertEquals("2024-01-02", ((TextView) first.findViewById(R.id.date)).getText().toString());

        // Only the first row carries a top margin, equal to the bottom margin that every row has;
        // the second row's top margin is 0.
        ViewGroup.MarginLayoutParams firstMargins = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
        ViewGroup.MarginLayoutParams secondMargins = (ViewGroup.MarginLayoutParams) second.getLayoutParams();
        assertEquals(firstMargins.bottomMargin, firstMargins.topMargin);
        assertEquals(0, secondMargins.topMargin);
        assertEquals(firstMargins.bottomMargin, secondMargins.bottomMargin);
    }

    @Test
    public void zeroDebitAndZeroCreditCountsAsDebit() {
        adapter.addEntry(entry("0", "0", "Adjustment"));

        // With both amounts "0" the row takes the debit branch and shows "-0", so a credit has to
        // be nonzero to count as one.
        assertRow(host.row(0), "-0", R.color.danger, R.string.debit, R.drawable.ic_baseline_upload_24);
    }

    /**
     * Adds a debit of 1 with the given info, clicks the newest row and returns the Intent it
     * started, or null when the tap opened nothing.
     */
    private Intent tap(String info) {
        adapter.addEntry(entry("1", "0", info));
        host.row(adapter.getItemCount() - 1).performClick();
        return host.opened();
    }

    @Test
    public void tapOpensTheScreenThatTheInfoNames() {
        Intent transfer = tap("Transfer uang #12 ke Budi");
        assertEquals(SMActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(12, transfer.getIntExtra("id", 0));
    }

    @Test
    public void tapRoutingRules() {
        // Matching ignores case, and an info that names a transfer first opens SMActivity with 12
        // even though "Trx #3" follows.
        Intent transfer = tap("TRANSFER UANG #12 Trx #3");
        assertEquals(SMActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(12, transfer.getIntExtra("id", 0));

        // "Trx" need not start the info, and the space before "#" is optional; either form opens
        // TransactionDetailsActivity with id 45 and ref "balance_history".
        for (String info : new String[] {"Pembayaran Trx #45", "Trx#45"}) {
            Intent trx = tap(info);
            assertEquals(TransactionDetailsActivity.class.getName(), trx.getComponent().getClassName());
            assertEquals("balance_history", trx.getStringExtra("ref"));
            assertEquals(45, trx.getIntExtra("id", 0));
        }

        Intent deposit = tap("Deposit BCA #77");
        assertEquals(DepositDetailsActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals(77, deposit.getIntExtra("id", 0));

        // "Bonus #5" matches no rule, and "Transfer uang" counts only at the start of the info, so
        // both taps open nothing.
        assertNull(tap("Bonus #5"));
        assertNull(tap("Pay Transfer uang #12"));
    }
}
