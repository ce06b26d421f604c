/*
 * Lists a book's sections as day cards, each showing its scheduled date and a day number taken
 * from its place in the list. Tapping a card opens BookSectionViewActivity with the section's id,
 * its content passed as the title, and its date, and that screen is not kept in the back stack.
 */
package org.misatra.systems.scripture_union.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.BookSection;
import org.misatra.systems.scripture_union.ui.BookSectionViewActivity;

public class SectionsInBookAdapter extends RecyclerView.Adapter<SectionsInBookAdapter.SectionsInBookViewHolder>{
    /**
     * The constructor stores the caller's list as it is, and the adapter has no method that
     * changes it.
     */
    List<BookSection> bookSections;

    String currentDate;
    Context context;
    private static int lastClickedPosition = -1;

    private int selectedItem;


    public SectionsInBookAdapter(List<BookSection> bookSections) {
        this.bookSections = bookSections;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public SectionsInBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This context is used for the card colour lookup and for starting the section screen.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sections_in_book_row_list, parent, false);
        return new SectionsInBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SectionsInBookViewHolder holder, final int position) {

        holder.dateUpdate.setText(bookSections.get(position).getScheduledDate());

        // Day numbers come from list order, not from the section data: position 0 shows "Day 1"
        // and position 4 shows "Day 5".
        holder.dayCounter.setText("Day "+String.valueOf(position+1));
        // The card background is set to grey_3 on every bind, so a recycled card shows grey_3
        // whatever colour it had before.
        holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.grey_3));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BookSectionViewActivity.class);
                intent.putExtra("sectionId", bookSections.get(position).getId());
                // The section's content is sent under the "sectionTitle" key.
                intent.putExtra("sectionTitle", bookSections.get(position).getContent());
                intent.putExtra("sectionDate", bookSections.get(position).getScheduledDate());
                // FLAG_ACTIVITY_NO_HISTORY drops the section screen from the back stack once the
                // user leaves it.
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookSections.size();
    }

    public class SectionsInBookViewHolder extends RecyclerView.ViewHolder {
        TextView dayCounter, dateUpdate;
        /**
         * This holder has its own context field, so its constructor does not touch the adapter's
         * context, which only onCreateViewHolder sets.
         */
        public Context context;
        CardView cardView;
        public View view;


        public SectionsInBookViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
            dayCounter = itemView.findViewById(R.id.day_counter);
            dateUpdate = itemView.findViewById(R.id.live_date_update);
            cardView = itemView.findViewById(R.id.sections_in_book_card);

        }


    }

}
