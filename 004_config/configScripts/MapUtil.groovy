// Runs last: gives each application's "default" map the template's values it does not set itself.
config.each { app, envs -> template.each { k, v -> envs['default'].putIfAbsent(k, v) } }
