// Stand-in host (Bukkit server): a player who joined through Floodgate; prints the forms sent to it and answers the last one.
package standin;

import java.util.UUID;

import com.google.gson.JsonArray;

import org.geysermc.cumulus.CustomForm;
import org.geysermc.cumulus.Form;
import org.geysermc.cumulus.ModalForm;
import org.geysermc.cumulus.SimpleForm;
import org.geysermc.floodgate.player.FloodgatePlayerImpl;
import org.jetbrains.annotations.NotNull;

public class StandInBedrockPlayer extends FloodgatePlayerImpl {
    private final StandInPlayer player;

    public StandInBedrockPlayer(@NotNull UUID javaUniqueId, @NotNull StandInPlayer player) {
        super(javaUniqueId, player.getName());
        this.player = player;
    }

    /**
     * Prints the form as "[name] [form] ..." lines: the title, the content, then "index: text" per button or field.
     */
    @Override
    public boolean sendForm(@NotNull Form form) {
        super.sendForm(form);
        player.print("[form] " + form.getTitle());
        if (form instanceof SimpleForm simple) {
            print(simple.getContent());
            for (int i = 0; i < simple.getButtons().size(); i++) {
                print(i + ": " + simple.getButtons().get(i).getText());
            }
        } else if (form instanceof ModalForm modal) {
            print(modal.getContent());
            print("0: " + modal.getButton1());
            print("1: " + modal.getButton2());
        } else if (form instanceof CustomForm custom) {
            for (int i = 0; i < custom.getContent().size(); i++) {
                print(i + ": " + custom.getContent().get(i).getText());
            }
        }
        return true;
    }

    private void print(String text) {
        if (!text.isEmpty()) {
            player.print("[form] " + text.replace("\n", "\n[form] "));
        }
    }

    /**
     * Answers the last form sent: "close", a button index, or for a form with fields the values split by "|".
     */
    public void answer(@NotNull String text) {
        if (getSentForms().isEmpty()) {
            StandInServer.out().println(getUsername() + " has no form open");
            return;
        }
        Form form = getSentForms().remove(getSentForms().size() - 1);
        String data = text;
        if (text.equals("close")) {
            data = "null";
        } else if (form instanceof ModalForm) {
            data = text.equals("0") ? "true" : text.equals("1") ? "false" : text;
        } else if (form instanceof CustomForm) {
            JsonArray values = new JsonArray();
            for (String value : text.split("\\|", -1)) {
                values.add(value.trim());
            }
            data = values.toString();
        }
        form.getResponseHandler().accept(data);
    }
}
