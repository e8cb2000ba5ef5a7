/*
 * Saves a user's name and email into ConfigStore after trimming; each value is checked on its own,
 * so one can be saved while the other is rejected.
 */
package unnamed;

import android.util.Patterns;

public class UserDetailsTask extends BaseTask {

    @Override
    public void setUp() {}

    @Override
    public void handle(ServiceMessage taskRequest) {
        ConfigStore configStore = new ConfigStore(context);
        UserDetailsMessage userDetailsRequest =(UserDetailsMessage) taskRequest;
        String name  = userDetailsRequest.getName();
        String email  = userDetailsRequest.getEmail();

        // An email must be non-blank and match Android's EMAIL_ADDRESS pattern; a rejected value
        // only logs a warning.
        if(email != null && !email.trim().isEmpty() &&  Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()){
        	configStore.setUserEmail(email.trim());
        }else{
        	MobihelpUtils.logWarning("Invalid email not saved");
        }

        if(name != null && !name.trim().isEmpty()){
        	configStore.setUserName(name.trim());
        }else{
        	MobihelpUtils.logWarning("Invalid name not saved");
        }

    }

}
