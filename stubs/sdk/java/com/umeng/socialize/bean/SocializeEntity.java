// Stand-in for the Umeng share SDK (old share API), which no registry serves.
package com.umeng.socialize.bean;

/**
 * The content a share was made of, as the old share API reports it.
 */
public class SocializeEntity {
}
