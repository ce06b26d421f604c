/*
 * Shows saved single books as cards in a RecyclerView. Each card has a cover or letter tile, a
 * title, and either a download button or a more icon, depending on whether the book is downloaded.
 * Tapping the download button while online opens DownloadBookActivity, and tapping the cover of a
 * downloaded book opens SavedSingleBookViewActivity with the book's details, its last open page
 * and its PDF URL. Deleting runs in steps that share adapter fields: the more icon records the row
 * and book, showPopUp shows a menu whose choices come back to onMenuItemClick, and deleteBook
 * confirms before removing the book from OfflineDatabase and from the list.
 */
package org.misatra.systems.scripture_union.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.misatra.systems.scripture_union.R;
import org.misatra.systems.scripture_union.models.books.SingleBook;
import org.misatra.systems.scripture_union.repositories.OfflineDatabase;
import org.misatra.systems.scripture_union.ui.DownloadBookActivity;
import org.misatra.systems.scripture_union.ui.SavedSingleBookViewActivity;
import org.misatra.systems.scripture_union.utilities.AppUtilities;
import org.misatra.systems.scripture_union.utilities.CustomLoadingDialog;

public class SavedSingleBooksAdapter extends RecyclerView.Adapter<SavedSingleBooksAdapter.BooksViewHolder>  implements PopupMenu.OnMenuItemClickListener {
    /**
     * The constructor stores the caller's list as it is, so addAll, clear, appendAll and a
     * confirmed delete also change the caller's list.
     */
    List<SingleBook> books;
    /**
     * Set in onCreateViewHolder and again by each BooksViewHolder constructor; intents, the
     * internet check, the popup and the dialog all use it.
     */
    Context context;
    int cardType;
    /**
     * These two fields hold the book and position from the most recent more-icon click. The click
     * must set them before the menu appears, because onMenuItemClick and the dialog read nothing
     * else.
     */
    SingleBook singleBook;
    int deletedPosition;
    CustomLoadingDialog customLoadingDialog;


    public SavedSingleBooksAdapter(List<SingleBook> books, int cardType) {
        this.books = books;
        this.cardType = cardType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public BooksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_books_row_layout, parent, false);

        return new BooksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedSingleBooksAdapter.BooksViewHolder holder, int position) {
        holder.currentBook = books.get(position);
        holder.title.setText(books.get(position).getBookTitle());

        // A letter tile is used only when there is no cover URL and the device is offline;
        // otherwise Picasso loads the URL.
        if (books.get(position).getCoverImageUrl()==null && !AppUtilities.hasActiveInternet(context)){
            // Offline without a cover: show the title's first letter on a random colour
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // A new colour is picked on each bind, so one book's tile can change colour when its
            // row is rebound.
            int randomColor = generator.getRandomColor();
            // The tile shows the title's first character, so a title "Proverbs" gives a "P" tile.
            TextDrawable drawable = TextDrawable.builder().buildRect(String.valueOf(books.get(position).getBookTitle().charAt(0)), randomColor);
            holder.image.setImageDrawable(drawable);
        }else{
            Picasso.get().load(books.get(position).getCoverImageUrl()).into(holder.image);
        }
        // A book that is not yet downloaded shows the download button and hides the more icon that
        // leads to deletion; a downloaded one, also in a recycled row, shows the reverse.
        if (!books.get(position).getDownloaded()){
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
        } else {
            holder.downloadButton.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
        }

        holder.image.setOnClickListener(v -> {
            // Only a downloaded book opens the reader. It is sent with bookType 2, while
            // SavedPartitionedBooksAdapter sends 1.
            if (books.get(position).getDownloaded()){
                Intent intent = new Intent(context, SavedSingleBookViewActivity.class);
                intent.putExtra("id", books.get(position).getId());
                intent.putExtra("bookType", 2);
                intent.putExtra("title", books.get(position).getBookTitle());
             // This passes the last open page so the reader can return to it.
             intent.putExtra("lastOpenPage", books.get(position).getLastOpenPage());
                intent.putExtra("description", books.get(position).getDescription());
                intent.putExtra("coverImageUrl", books.get(position).getCoverImageUrl());
                intent.putExtra("pdfUrl", books.get(position).getFullPdfUrl());
                context.startActivity(intent);
            }

        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline the tap does nothing and shows no message.
                if (AppUtilities.hasActiveInternet(context)) {
                    // Every visible row is rebound before the download screen starts.
                    notifyDataSetChanged();
                    Intent intent = new Intent(context, DownloadBookActivity.class);
                    intent.putExtra("bookId", books.get(position).getId());
                    // The partitioned extra is a boolean here, and the book title goes under
                    // "DownLoadBook".
                    intent.putExtra("partitioned", false);
                    intent.putExtra("DownLoadBook", books.get(position).getBookTitle());
                    // FLAG_ACTIVITY_NO_HISTORY keeps the download screen out of the back stack
                    // once the user leaves it.
                    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    context.startActivity(intent);
                }
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row position is recorded here because the menu and dialog callbacks receive
                // only the menu item or button, not the row.
                deletedPosition = position;
                singleBook = books.get(deletedPosition);
                showPopUp(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Replaces all items and redraws every row, while appendAll keeps the existing items and adds
     * the new ones after them.
     */
    public void addAll(List<SingleBook> dataList) {
        books.clear();
        books.addAll(dataList);
        notifyDataSetChanged();
    }

    void clear() {
        books.clear();
        notifyDataSetChanged();
    }

    public void appendAll(List<SingleBook> dataList) {
        books.addAll(dataList);
        notifyDataSetChanged();
    }

    public SingleBook getItem(int position) {
        return books.get(position);
    }

    public class BooksViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        public View view;
        TextView title;
        CardView cardView;
        ImageView more;
        Button downloadButton;
        public SingleBook currentBook;


        public BooksViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.saved_book_image);
            title = itemView.findViewById(R.id.saved_book_title);
            downloadButton = itemView.findViewById(R.id.download_book);
            cardView = itemView.findViewById(R.id.books_card_view);
            // This line writes the adapter's context field, because BooksViewHolder is an inner
            // class with no context field of its own.
            context = itemView.getContext();
            more = itemView.findViewById(R.id.more_icon);
            view = itemView;

        }


    }
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Only the delete item is reported as handled (true); any other item returns false,
        // meaning unhandled.
        if (itemId == R.id.delete_book) {

            deleteBook(singleBook.getId());

        } else {
            return false;
        }

        return true;
    }
    public void showPopUp(View v) {

        // The menu is anchored to the tapped more icon and uses this adapter as its listener, so a
        // choice arrives in onMenuItemClick.
        PopupMenu popupMenu = new PopupMenu(context, v);

// Inflate the popup menu from the XML resource file

        popupMenu.getMenuInflater().inflate(R.menu.saved_book_menu, popupMenu.getMenu());

// Set the click listener for the popup menu

        popupMenu.setOnMenuItemClickListener( this);

// Show the popup menu

        popupMenu.show();

    }
    public void deleteBook(String bookId) {
        // Nothing is deleted until the user presses Proceed; Cancel only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage("Are you sure you want to delete this book? " +
                "You will only be able to see it again when you login in a fresh app");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Proceed",
                (dialog, which) -> {
            // Deletes by id from the offline database and from the list, then notifies removal at
            // the remembered position.
            OfflineDatabase.getDatabase(context).singleBookDao().deleteSingleBook(bookId);
                    // The database delete uses the id and the list removal uses the stored
                    // position, and both come from the same more-icon click. notifyItemRemoved
                    // then updates only that row.
                    books.remove(deletedPosition);
                    notifyItemRemoved(deletedPosition);

                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                (dialog, which) -> {
                    dialog.cancel();
                });
        alertDialog.show();
    }
}
