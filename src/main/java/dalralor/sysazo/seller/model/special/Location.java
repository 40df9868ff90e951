/*
 * Pairs a city code with a location string; has no behavior.
 */
package dalralor.sysazo.seller.model.special;

public class Location {

    public String cityCd;
    public String location;
}
