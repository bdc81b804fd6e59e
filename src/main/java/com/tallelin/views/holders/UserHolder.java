package com.tallelin.views.holders;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.R;
import com.tallelin.constants.HolderType;
import com.tallelin.models.User;
import com.tallelin.service.DataService;

/**
 * Row holder of UserAdapter for the requests, invites, friends and search result lists. A search
 * result (NEW_USER) sends a friend request as AddUserHolder does, a request has an accept button
 * and a friend has the switch that turns tracking that friend on or off.
 */
public class UserHolder extends AddUserHolder {

    private final HolderType type;
    private final SwitchCompat mSwitch;

    public UserHolder(View itemView, HolderType type) {
        super(itemView);
        this.type = type;

        // One holder serves every list, and the type decides which of the accept button, invite
        // button and switch is shown.
        Button acceptButton = (Button) itemView.findViewById(R.id.accept_button);
        acceptButton.setVisibility(type == HolderType.REQUEST ? View.VISIBLE : View.GONE);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataService.getInstance().acceptRequest(getUser());
            }
        });
        itemView.findViewById(R.id.requester_invite_button).setVisibility(type == HolderType.NEW_USER ? View.VISIBLE : View.GONE);

        mSwitch = (SwitchCompat) itemView.findViewById(R.id.is_tracked_switch);
        mSwitch.setVisibility(type == HolderType.FRIEND ? View.VISIBLE : View.GONE);
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the switch; its new state is the tracking flag.
                if (mSwitch.isChecked()) {
                    DataService.getInstance().friendTrackingOn(getUser().getUid());
                } else {
                    DataService.getInstance().friendTrackingOff(getUser().getUid());
                }
                // The bound user is updated too, so code reading it sees the new choice.
                getUser().setIsVisibleOnMap(mSwitch.isChecked());
            }
        });
    }

    @Override
    public void bind(User user) {
        super.bind(user);
        if (type == HolderType.FRIEND) {
            // Only friend rows read the tracked status, once per bind. A missing value shows the
            // switch off.
            DataService.getInstance().getTrackedStatusReference(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mSwitch.setChecked(Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class)));
                }

                // A cancelled read leaves the switch as it was.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    public HolderType getType() {
        return type;
    }
}
