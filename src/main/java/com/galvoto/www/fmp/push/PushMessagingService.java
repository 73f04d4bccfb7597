package com.galvoto.www.fmp.push;

import com.galvoto.www.fmp.base.MainThreadBus;
import com.galvoto.www.fmp.model.Chat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push messages: each one is a new chat message, posted on the bus as a Chat for the
 * open inbox or chat screen.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Chat chat = new Chat(remoteMessage.getData());
        MainThreadBus.getInstance().post(chat);
    }
}
