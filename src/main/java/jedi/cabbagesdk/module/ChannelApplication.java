package jedi.cabbagesdk.module;

import garmevik.jedigames.platform.GarmeVikApplication;

public class ChannelApplication extends GarmeVikApplication {
    @Override
    public void onCreate() {
        // Keep super.onCreate() so GarmeVikApplication's own startup still runs here.
        super.onCreate();

    }
}
