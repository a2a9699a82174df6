// Stand-in for the Beizi ad SDK's ad complaint dialog (com.beizi.ad.internal.view.complaint), not
// served by any registry. The app only names the class (to give it an AutoSize design size).
package com.beizi.ad.internal.view.complaint;

public class ComplaintDialog {
}
