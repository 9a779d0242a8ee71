package com.psldws.qakdfd;

import java.util.List;

/** The ring tags. */
public class RingTagsBean {
    public List<String> data;
}
