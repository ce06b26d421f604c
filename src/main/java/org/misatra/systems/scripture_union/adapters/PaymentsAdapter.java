/*
 * Lists payments, each row showing book name, amount, transaction id, date and a rounded letter
 * tile. The listener constructor starts with an empty list, which is filled later through addAll
 * or appendAll, and it attaches one shared click listener to every row. The list constructor uses
 * the given list and sets no listener. Each row's position is stored as a tag so the shared
 * listener can tell which row was tapped.
 */
package org.misatra.systems.scripture_union.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.Payment;

public class PaymentsAdapter extends RecyclerView.Adapter<PaymentsAdapter.ViewHolder> {

    /**
     * Stored by both constructors, but onCreateViewHolder always inflates the same payments row
     * layout.
     */
    private int layoutType;
    private Context context;
    private List<Payment> payments;
    /**
     * Null when the list constructor is used, so rows get no click handler.
     */
    private View.OnClickListener mListener;


    public PaymentsAdapter(View.OnClickListener listener) {
        this.payments = new ArrayList<>();
        this.layoutType = 0;
        this.mListener = listener;
    }

    public PaymentsAdapter(List<Payment> payments, int type) {
        this.payments = payments;
        this.layoutType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();

        View view = inflater.inflate(R.layout.payments_row_layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

       // Uses the bind-time position as the tag, so a listener can read the payment with
       // getItem((int) view.getTag()).
       holder.listLayout.setTag(position);
       holder.listLayout.setOnClickListener(mListener);

            holder.bookName.setText(payments.get(position).getBookName());
            holder.amount.setText(payments.get(position).getAmount());
            holder.transactionID.setText(payments.get(position).getTransactionId());
            holder.bookName.setText(payments.get(position).getBookName());
            holder.dateView.setText(payments.get(position).getPaymentDate());

            ColorGenerator generator = ColorGenerator.MATERIAL;

            // Rounded tile with the book name's first character on a random colour, corner radius
            // 5. An empty book name throws at charAt(0).
            TextDrawable drawable = TextDrawable.builder()

                    .buildRoundRect(String.valueOf(payments.get(position).getBookName().charAt(0)),
                            generator.getRandomColor(), 5);
            holder.iconImage.setImageDrawable(drawable);

    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Empties the list, refills it from results and rebinds every row.
     */
    public void addAll(List<Payment> results) {
        payments.clear();
        payments.addAll(results);
        notifyDataSetChanged();
    }

    void clear() {
        payments.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds results after the current payments and rebinds every row.
     */
    public void appendAll(List<Payment> results) {
        payments.addAll(results);
        notifyDataSetChanged();
    }

    public Payment getItem(int position) {
        return payments.get(position);
    }


    /**
     * Static, so it holds no reference to the adapter. It looks up each row view once when the row
     * is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView bookName;
        private TextView amount;
        private TextView transactionID;
        private TextView dateView;
        private ImageView iconImage;
        private LinearLayout listLayout;

        public ViewHolder(View v) {
            super(v);
            bookName = (TextView) v.findViewById(R.id.book_title_text);
            amount = (TextView) v.findViewById(R.id.amount_text);
            transactionID = (TextView) v.findViewById(R.id.ref_text);
            dateView = (TextView) v.findViewById(R.id.date_text);
            iconImage = (ImageView) v.findViewById(R.id.payment_icon);
            listLayout = v.findViewById(R.id.lyt_parent);
        }
    }
}
