package card;

import com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment.DphPaymentOldOffsetFragment.PayCardType;

/**
 * One card of the "passenger changes the payment" grid: which card app pays it, its name and
 * picture.
 */
public class OldOffsetCard {
    final PayCardType type;
    final String name;
    final int imageRes;

    public OldOffsetCard(PayCardType type, String name, int imageRes) {
        this.type = type;
        this.name = name;
        this.imageRes = imageRes;
    }
}
