/*
 * Shows balance-history entries in a RecyclerView, each row inflated from one layout and filled in
 * by a static bind method on a holder class. Entries are added only through addEntry, which
 * appends and tells the view about the new last row. onBindViewHolder dispatches on the holder's
 * class, and both binders read the entry at the holder's adapter position from the shared list.
 * Each row is shown as a debit or a credit by the same test on the debit and credit strings. A
 * transaction row opens a details screen when its description names a transfer, transaction or
 * deposit number.
 */
package app.list;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rpo.app.R;
import com.w38s.DepositDetailsActivity;
import com.w38s.SMActivity;
import com.w38s.TransactionDetailsActivity;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.BalanceEntry;

public class BalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row; entries are only appended, so an entry's index is also its row
     * position.
     */
    private final ArrayList<BalanceEntry> entries = new ArrayList<>();

    /**
     * Holder with amount, balance, info and date text but no type label, icon or click handling.
     */
    static class BalanceViewHolder extends RecyclerView.ViewHolder {
        private final TextView infoText;
        private final TextView amountText;
        private final TextView dateText;
        private final TextView balanceText;

        BalanceViewHolder(View item) {
            super(item);

            infoText = item.findViewById(R.id.info);
            amountText = item.findViewById(R.id.amount);
            dateText = item.findViewById(R.id.date);
            balanceText = item.findViewById(R.id.balance);
        }

        public static void bindBalance(BalanceViewHolder holder, BalanceAdapter adapter) {
            Context context = holder.amountText.getContext();
            BalanceEntry entry = adapter.entries.get(holder.getAdapterPosition());
            String debit = entry.getDebit();
            String credit = entry.getCredit();

            // A row counts as a debit whenever debit is not the string "0" or credit is the string
            // "0". The test compares strings, so "0.00" counts as non-zero. Example: debit "0" and
            // credit "1500" give "+1500" in the success colour, while debit "0" and credit "0"
            // give "-0" in the danger colour.
            if (!debit.equals("0") || credit.equals("0")) {
                holder.amountText.setText("-" + debit);
                holder.amountText.setTextColor(context.getResources().getColor(R.color.danger));
            } else {
                holder.amountText.setText("+" + credit);
                holder.amountText.setTextColor(context.getResources().getColor(R.color.success));
            }

            // The localized balance label is followed by ": " and the raw balance string.
            holder.balanceText.setText(context.getString(R.string.balance) + ": " + entry.getBalance());
            holder.infoText.setText(entry.getInfo());
            holder.dateText.setText(entry.getDate());
        }
    }

    /**
     * Holder that onCreateViewHolder returns for every row, adding a type label, a tinted icon and
     * a tap that opens a details screen.
     */
    static class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private TextView infoText;
        private TextView amountText;
        private TextView dateText;
        private ImageView iconImage;
        private TextView balanceText;

        // Picks the details screen referenced in the entry's description, or null if none matches.
        private static Intent buildIntent(Context context, BalanceEntry entry) {
            // Patterns are tried in order and the first match wins: a case-insensitive "Transfer
            // uang #" at the start, then "Trx #" anywhere, then "Trx#" anywhere, then "Deposit" at
            // the start. Example: "Trx #42 paid" gives TransactionDetailsActivity with id 42 and
            // ref "balance_history".
            Pattern smPattern = Pattern.compile("(?i)^Transfer uang #([0-9]+)");
            Matcher smMatcher = smPattern.matcher(entry.getInfo());

            if (smMatcher.find()) {
                // A digit run too large for an int makes Integer.parseInt throw
                // NumberFormatException, and nothing here catches it.
                return new Intent(context, SMActivity.class)
                        .putExtra("id", Integer.parseInt(Objects.requireNonNull(smMatcher.group(1))));
            }

            Pattern trxPattern = Pattern.compile("Trx #([0-9]+)");
            Matcher trxMatcher = trxPattern.matcher(entry.getInfo());

            if (trxMatcher.find()) {
                return new Intent(context, TransactionDetailsActivity.class)
                        .putExtra("ref", "balance_history")
                        .putExtra("id", Integer.parseInt(Objects.requireNonNull(trxMatcher.group(1))));
            }

            Pattern trxNoSpacePattern = Pattern.compile("Trx#([0-9]+)");
            Matcher trxNoSpaceMatcher = trxNoSpacePattern.matcher(entry.getInfo());

            if (trxNoSpaceMatcher.find()) {
                return new Intent(context, TransactionDetailsActivity.class)
                        .putExtra("ref", "balance_history")
                        .putExtra("id", Integer.parseInt(Objects.requireNonNull(trxNoSpaceMatcher.group(1))));
            }

            // The lazy group stops at the first '#', so "Deposit via bank #17" captures "via bank
            // " in group 1 and 17 in group 2, and the id comes from group 2.
            Pattern depositPattern = Pattern.compile("^Deposit (.*?)#([0-9]+)");
            Matcher depositMatcher = depositPattern.matcher(entry.getInfo());

            if (depositMatcher.find()) {
                return new Intent(context, DepositDetailsActivity.class)
                        .putExtra("id", Integer.parseInt(Objects.requireNonNull(depositMatcher.group(2))));
            }
            return null;
        }

        TransactionViewHolder(View item) {
            super(item);

            typeText = item.findViewById(R.id.type);
            infoText = item.findViewById(R.id.info);
            amountText = item.findViewById(R.id.amount);
            dateText = item.findViewById(R.id.date);
            iconImage = item.findViewById(R.id.icon);
            balanceText = item.findViewById(R.id.balance);
        }

        /**
         * The context comes from the item view at tap time, and a row whose text matches no
         * pattern does nothing when tapped.
         */
        private static void onItemClick(TransactionViewHolder holder, BalanceEntry entry, View v) {
            Intent intent = buildIntent(holder.itemView.getContext(), entry);
            if (intent != null) {
                holder.itemView.getContext().startActivity(intent);
            }
        }

        public static void bind(TransactionViewHolder holder, BalanceAdapter adapter) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

            // Holders are recycled, so the top margin is set on every bind. The first row copies
            // its bottom margin into its top margin, and every other row resets it to 0, so a
            // reused first-row holder loses the extra gap.
            if (holder.getAdapterPosition() == 0) {
                params.topMargin = params.bottomMargin;
            } else {
                params.topMargin = 0;
            }

            // The entry is found by the holder's adapter position, because this method is not
            // given the bind position.
            BalanceEntry entry = adapter.entries.get(holder.getAdapterPosition());
            String debit = entry.getDebit();
            String credit = entry.getCredit();
            String amount;
            int color;

            // This is the same debit/credit test as bindBalance, and the chosen colour tints the
            // type label, the icon and the amount together.
            if (!debit.equals("0") || credit.equals("0")) {
                color = holder.amountText.getContext().getResources().getColor(R.color.danger);
                amount = "-" + debit;
                holder.typeText.setText(holder.amountText.getContext().getString(R.string.debit));
                holder.typeText.setTextColor(color);
                holder.iconImage.setImageResource(R.drawable.ic_baseline_upload_24);
            } else {
                color = holder.amountText.getContext().getResources().getColor(R.color.success);
                amount = "+" + credit;
                holder.typeText.setText(holder.amountText.getContext().getString(R.string.credit));
                holder.typeText.setTextColor(color);
                holder.iconImage.setImageResource(R.drawable.ic_baseline_download_24);
            }

            holder.iconImage.setImageTintList(ColorStateList.valueOf(color));
            holder.amountText.setText(amount);
            holder.amountText.setTextColor(color);

            holder.balanceText.setText(holder.balanceText.getContext().getString(R.string.balance) + ": " + entry.getBalance());
            holder.infoText.setText(entry.getInfo());
            holder.dateText.setText(entry.getDate());

            // The listener captures this entry, and each later bind replaces it, so a recycled row
            // opens details for its current entry.
            holder.itemView.setOnClickListener((view) -> onItemClick(holder, entry, view));
        }
    }

    /**
     * The entry is appended and that single insertion is reported; with two entries already
     * present, the new one lands at position 2.
     */
    public void addEntry(BalanceEntry entry) {
        entries.add(entry);
        notifyItemInserted(entries.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is ignored, and every row becomes a TransactionViewHolder over the same layout.
        return new TransactionViewHolder(inflater.inflate(R.layout.balance_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a TransactionViewHolder is cast to BalanceViewHolder.
        if (holder instanceof TransactionViewHolder) {
            TransactionViewHolder.bind((TransactionViewHolder)holder, this);
        } else {
            BalanceViewHolder.bindBalance((BalanceViewHolder)holder, this);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
