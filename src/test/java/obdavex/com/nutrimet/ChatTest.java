/*
 * Opens a patient's conversation list from the home screen, taps one conversation and inspects its
 * messages. It also covers the send path, whose result appears only after the list reloads from
 * the server.
 */
package obdavex.com.nutrimet;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import obdavex.com.nutrimet.DetailActivity.ChatList;
import obdavex.com.nutrimet.DetailActivity.NewChat;

import static org.junit.Assert.assertEquals;

/** Conversations with the doctor. */
public class ChatTest extends AppTest {

    /**
     * Logs in, opens the chat list and waits for it to show. It then taps the given row and waits
     * until the message list has an adapter, because messages load asynchronously.
     */
    private NewChat openConversation(int row) {
        click(login("ana@example.com", "nutri123"), R.id.lnchat);
        ChatList chats = next(ChatList.class);
        waitFor(() -> shown(chats, R.id.lnlista));
        ListView list = chats.findViewById(R.id.lnlista);
        // This patient has exactly two conversations, so row 1 is the second one.
        assertEquals(2, list.getAdapter().getCount());
        tapRow(list, row);
        NewChat chat = next(NewChat.class);
        waitFor(() -> ((ListView) chat.findViewById(R.id.lnlista)).getAdapter() != null);
        return chat;
    }

    /**
     * Inflates row i on its own. Every row holds both the doctor and patient blocks, and
     * visibility decides which one shows.
     */
    private static View side(ListView list, int i, int id) {
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    @Test
    public void conversationsThenTheTappedOnesMessagesOnTheDoctorsAndThePatientsSide() {
        NewChat chat = openConversation(1);
        ListView messages = chat.findViewById(R.id.lnlista);
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals(View.VISIBLE, side(messages, 0, R.id.ln_mensaje_dr).getVisibility());
        // A doctor message hides the patient block, so each row shows only one side.
        assertEquals(View.GONE, side(messages, 0, R.id.ln_mensaje_paciente).getVisibility());
        assertRow(messages, 0, "Hola Ana, ¿cómo te has sentido con el plan de alimentación?");
        assertEquals(View.VISIBLE, side(messages, 1, R.id.ln_mensaje_paciente).getVisibility());
        assertRow(messages, 1, "Muy bien, doctora. Ya no tengo tanta ansiedad por la noche.");
    }

    @Test
    public void aSentMessageAppearsAfterTheReloadAndAnEmptyOneIsRefused() {
        NewChat chat = openConversation(1);
        click(chat, R.id.btnenviar);
        // An empty message is refused locally with a toast, before any request.
        assertEquals("¡Favor de llenar el campo de mensaje!", ShadowToast.getTextOfLatestToast());
        type(chat, R.id.txtmensaje, "Gracias, doctora");
        click(chat, R.id.btnenviar);
        ListView messages = chat.findViewById(R.id.lnlista);
        // After sending, the list rebuilds from the server with the new message as a fourth row.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 4);
        // The input field is cleared once the send succeeds.
        assertEquals("", text(chat, R.id.txtmensaje));
        assertEquals(View.VISIBLE, side(messages, 3, R.id.ln_mensaje_paciente).getVisibility());
        assertRow(messages, 3, "Gracias, doctora");
    }
}
