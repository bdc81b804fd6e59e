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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.tallelin.R;
import com.tallelin.models.FriendRequest;
import com.tallelin.models.User;
import com.tallelin.service.DataService;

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
     * isInvite is not read. Until the single-value read returns, the row is blank and its user has
     * only the request's uid.
     */
    public void bind(Boolean isInvite, FriendRequest friendRequest) {
        User pending = new User();
        pending.setUid(friendRequest.getUid());
        setUser(pending);
        setName("");
        setText("");
        mProfileImageView.setImageResource(R.drawable.ic_person_black_24dp);

        DatabaseReference userRef = DataService.getInstance().getDatabaseReference();
        userRef.child("users")
                .child(friendRequest.getUid())
                .addListenerForSingleValueEvent(new GetUserFromFriendRequest());
    }

    private class GetUserFromFriendRequest implements ValueEventListener {

        /**
         * A snapshot that does not map to a User, or that answers a request the row no longer
         * shows, leaves the row as it is.
         */
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            User user = dataSnapshot.getValue(User.class);
            if (user == null || !dataSnapshot.getKey().equals(getUser().getUid())) {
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
     * Unlike AddUserHolder, there is no null check on the URL before load is called. The image is
     * loaded in the background and shown on the main thread if the row still shows the same user.
     */
    public void setProfileImage() {

        final User user = getUser();
        Ion.with(FacebookSdk.getApplicationContext())
                .load(user.getProfileImageUrl())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap image) {
                        if (image == null || getUser() != user) {
                            return;
                        }
                        mProfileImageView.setImageBitmap(image);
                    }
                });
    }

    public ImageView getmProfileImageView() {
        return mProfileImageView;
    }

    private class acceptButtonHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Accepting before the lookup finishes passes a user with only the request's uid.
            DataService.getInstance().acceptRequest(getUser());
        }
    }
}
