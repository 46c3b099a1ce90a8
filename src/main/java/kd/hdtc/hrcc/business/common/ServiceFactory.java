/*
 * Holds one instance of each service implementation, created once in the static block, and hands
 * it out by the interface asked for.
 */
package kd.hdtc.hrcc.business.common;

import java.util.HashMap;
import java.util.Map;

import kd.hdtc.hrcc.business.domain.fileimport.FileImportConfigDomainServiceImpl;
import kd.hdtc.hrcc.business.domain.fileimport.entity.FileImportConfigEntityServiceImpl;
import kd.hdtc.hrcc.business.domain.setcenter.SetItemToolDomainServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.configitem.ConfItemSyncServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.configitem.ConfigItemDomainServiceImpl;
import kd.hdtc.hrcc.business.domain.transfer.entity.ConfigItemEntityServiceImpl;

/**
 * 服务工厂：按服务接口取其实现
 */
public final class ServiceFactory {
    /**
     * Keyed by interface. ConfigItemDomainServiceImpl implements two interfaces, so its one
     * instance sits under both keys.
     */
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        // 服务在调用时才取其他服务，创建时互不依赖
        register(new ConfigItemEntityServiceImpl());
        register(new ConfigItemDomainServiceImpl());
        register(new ConfItemSyncServiceImpl());
        register(new SetItemToolDomainServiceImpl());
        register(new FileImportConfigEntityServiceImpl());
        register(new FileImportConfigDomainServiceImpl());
    }

    private ServiceFactory() {
    }

    private static void register(Object service) {
        // getInterfaces lists only the interfaces the class declares directly, not those of its
        // superclasses. A later registration for the same interface replaces the earlier one.
        for (Class<?> serviceInterface : service.getClass().getInterfaces()) {
            SERVICES.put(serviceInterface, service);
        }
    }

    public static <T> T getService(Class<T> serviceInterface) {
        // An unregistered interface gives null, since casting null returns null.
        return serviceInterface.cast(SERVICES.get(serviceInterface));
    }
}
