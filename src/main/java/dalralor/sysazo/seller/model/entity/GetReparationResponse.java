/*
 * Carries the compensation ways as a list in data, each a code with a name; the list is null until
 * filled.
 */
package dalralor.sysazo.seller.model.entity;

import dalralor.sysazo.seller.model.BaseModel;
import dalralor.sysazo.seller.model.addticket.Reparation;

import java.util.List;

/**
 * The answer of /agent/ticket/index/getReparation (interface 119).
 */
public class GetReparationResponse extends BaseModel {
    private List<Reparation> data;

    public List<Reparation> getData() {
        return data;
    }
}
