package app.ads2;

import java.security.GeneralSecurityException;

public final class HpkeKeyTypeAdapter extends KeyTypeHandler {
    public final HpkeParams params;

    public HpkeKeyTypeAdapter(HpkeParams params) throws GeneralSecurityException {
        super(11);
        // Switch-map lookup on the mode; throws if the mode is null.
        int index = HpkeModeMap.values[params.mode.ordinal()];
        this.params = params;
    }

    @Override
    public final KeyPrimitive newPrimitive() {
        // Every call builds a new primitive from the stored key material and output prefix.
        return new HpkePrimitive(this.params.keyMaterial, this.params.outputPrefix);
    }
}
