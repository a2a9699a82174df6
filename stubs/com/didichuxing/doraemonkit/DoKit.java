// Stand-in for DoKit, the DiDi debugging toolkit (com.didichuxing.doraemonkit); the served dokitx
// needs a data binding runtime and more that no registry serves. No debug panel is installed.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoKit {

    public static class Builder {
        private final Application application;
        private String productId;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }

        public void build() {
        }
    }
}
