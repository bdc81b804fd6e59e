package com.tallelin.views.holders;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.tallelin.R;
import com.tallelin.models.FriendRequest;
import com.tallelin.models.User;
import com.tallelin.service.DataService;

import java.util.concurrent.ExecutionException;

/**
 * Row holder for an incoming friend request. The user is fetched asynchronously and filled in when
 * the data arrives.
 */
public class FriendRequestHolder extends RecyclerView.ViewHolder {

    private final TextView mNameField;
    private final TextView mTextField;
    private final ImageView mProfileImageView;
    private User user;

    public FriendRequestHolder(View itemView) {
        super(itemView);

        mNameField = (TextView) itemView.findViewById(R.id.request_display_name);
        mTextField = (TextView) itemView.findViewById(R.id.request_email);
        mProfileImageView = (ImageView) itemView.findViewById(R.id.request_profile_image);

        Button acceptButton = (Button) itemView.findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new acceptButtonHandler());
    }

    /**
     * isInvite is not read. The fields stay as they were until the single-value read returns.
     */
    public void bind(Boolean isInvite, FriendRequest friendRequest) {

        DatabaseReference userRef = DataService.getInstance().getDatabaseReference();
        userRef.child("users")
                .child(friendRequest.getUid())
                .addListenerForSingleValueEvent(new GetUserFromFriendRequest());
    }

    private class GetUserFromFriendRequest implements ValueEventListener {

        /**
         * A snapshot that does not map to a User leaves the row showing its previous contents.
         */
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            User user = dataSnapshot.getValue(User.class);
            if (user == null) {
                return;
            }
            // The uid comes from the snapshot key, since the stored value alone does not set it
            // here.
            user.setUid(dataSnapshot.getKey());
            setUser(user);
            setName(user.getDisplayName());
            setText(user.getEmail());
            setProfileImage();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }

    private void setName(String displayName) {
        mNameField.setText(displayName);
    }

    private void setText(String text) {
        mTextField.setText(text);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Unlike AddUserHolder, there is no null check on the URL before load is called. The call
     * blocks on future.get().
     */
    public void setProfileImage() {

        Bitmap image = null;
        Future<Bitmap> future;

        try {
            future = Ion.with(FacebookSdk.getApplicationContext())
                    .load(getUser().getProfileImageUrl())
                    .asBitmap();

            image = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (image == null) {
            return;
        }

        mProfileImageView.setImageBitmap(image);
    }

    public ImageView getmProfileImageView() {
        return mProfileImageView;
    }

    private class acceptButtonHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Accepting before the lookup finishes passes a null user.
            DataService.getInstance().acceptRequest(getUser());
        }
    }
}
