// Replacement for the missing UI framework, written from the client's calls.
package com.rallarel.ui.dialog.bound;

import java.util.Collection;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelApiBaseEnum;

/** An enum mask bound made from the offered values and the checked ones. */
public class CmlApiEnumMaskBoundControl<E extends RallarelApiBaseEnum> extends CmlApiEnumMaskBound<E>
{
    public CmlApiEnumMaskBoundControl(RallarelApiAttribute<?> attr, Collection<? extends E> values, E[] selected)
    {
        super(attr, values, selected);
    }

    public CmlApiEnumMaskBoundControl(RallarelApiAttribute<?> attr, Collection<? extends E> values, Collection<? extends E> selected)
    {
        super(attr, values, selected);
    }

    public CmlApiEnumMaskBoundControl(RallarelApiAttribute<?> attr, E[] values, E[] selected)
    {
        super(attr, values, selected);
    }
}
