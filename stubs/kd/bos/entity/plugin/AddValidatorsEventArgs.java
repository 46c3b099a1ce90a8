// Stand-in for the host platform: collects the validators that plug-ins add.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.hdtc.hrdbs.opplugin.validator.HDTCDataBaseValidator;

public class AddValidatorsEventArgs {
    private final List<HDTCDataBaseValidator> validators = new ArrayList<>();

    public void addValidator(HDTCDataBaseValidator validator) {
        validators.add(validator);
    }

    public List<HDTCDataBaseValidator> getValidators() {
        return validators;
    }
}
