package com.psldws.qakdfd;

import java.util.List;

/** The ring tags. */
public class ZICAIOSE {
    public List<String> data;
}
