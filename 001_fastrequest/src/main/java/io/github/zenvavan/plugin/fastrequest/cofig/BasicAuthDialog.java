/*
 * Collects a username and password for HTTP Basic authentication, prefilling both from the first
 * enabled header of type Authorization in the project's shared configuration. createCenterPanel
 * builds the fields and decodes that stored header. doValidate blocks OK until a username is
 * entered. Callers then read the entered values through getUsername and getPassword.
 */
package io.github.zenvavan.plugin.fastrequest.cofig;

import cn.hutool.core.codec.Base64;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.util.ui.UI;

import io.github.zenvavan.plugin.fastrequest.model.DataMapping;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

public class BasicAuthDialog extends DialogWrapper {
    public BasicAuthDialog(Project project) {
        super(project, false);
        this.project = project;
        // init() must come after project is assigned, because DialogWrapper.init calls
        // createCenterPanel, which reads the project's shared config.
        init();
        setSize(500, 100);
        setTitle("Basic Auth");
    }

    private JTextField usernameField;

    private JPasswordField passwordField;

    private JCheckBox showPasswordCheckBox;

    private Project project;

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        this.usernameField = new JTextField();
        this.passwordField = new JPasswordField();
        this.showPasswordCheckBox = new JCheckBox();
        this.showPasswordCheckBox.addItemListener(e->{
            if(e.getStateChange() == ItemEvent.SELECTED){
                // An echo char of 0 shows the password as plain text; '*' masks it again when the
                // box is cleared.
                this.passwordField.setEchoChar((char)0);
            }else{
                this.passwordField.setEchoChar('*');
            }
        });

        // init data
        DataMapping mapping = ProjectConfigs.loadShareConfig(project).getHeaderList().stream()
                .filter(DataMapping::getEnabled)
                .filter(m -> "Authorization".equals(m.getType()))
                .findFirst().orElse(null);
        if(mapping != null){
            String value = mapping.getValue();
            if(StringUtils.isNotBlank(value)){
                // The header value must split on a single space into exactly two parts, a scheme
                // and a Base64 token; any other count leaves both fields empty.
                String[] strings = value.split(" ");
                if(strings.length == 2){
                    String token = Base64.decodeStr(strings[1]);
                    if(StringUtils.isNotBlank(token)){
                        // Limit 2 keeps a password that contains ':' whole: the token "a:b:c"
                        // gives username "a" and password "b:c". A token without ':' fills only
                        // the username.
                        String[] tmp = token.split(":", 2);
                        if(tmp.length == 1){
                            this.usernameField.setText(tmp[0]);
                        }else if(tmp.length == 2){
                            this.usernameField.setText(tmp[0]);
                            this.passwordField.setText(tmp[1]);
                        }
                    }
                }


            }
        }



        return UI.PanelFactory.grid().
                splitColumns().
                add(UI.PanelFactory.panel(usernameField).withLabel("Username")).
                add(UI.PanelFactory.panel(passwordField).withLabel("Password")).
                add(UI.PanelFactory.panel(showPasswordCheckBox)).
                createPanel();
    }

    @Override
    protected ValidationInfo doValidate() {
        String username = usernameField.getText();
        // isEmpty rather than isBlank, so a username of only spaces passes validation.
        if(StringUtils.isEmpty(username)){
            return new ValidationInfo("Please set Username");
        }
        return super.doValidate();
    }

    public String getUsername(){
        return this.usernameField.getText();
    }

    public String getPassword(){
        // An empty password field yields an empty string.
        return String.valueOf(this.passwordField.getPassword());
    }
}
